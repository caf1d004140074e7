/*
 * Shows and edits the dine-in settings of the cached loggedInRestaurant: accepting dine-in orders,
 * tips, and a cash-on-delivery indicator. updateViews reads the cached fields into the switches,
 * with "1" meaning on. The switch listeners then write "1" or "0" back into that same object.
 * Update posts gratuity and dine_in to the restaurant's endpoint, and only a successful response
 * saves the object to preferences.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.RestaurantPaymentMethod;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.HashMap;

public class SettingsDineinOptionsFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    private SwitchCompat switchCod, switchOrders, switchTips;
    private MaterialButton btnUpdate;
    private ImageView ivBack;


    public SettingsDineinOptionsFragment() {
        // Required empty public constructor
    }

    public static SettingsDineinOptionsFragment getInstance() {
        return new SettingsDineinOptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dinein_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switches are set before the listeners are attached, so the initial setChecked calls
        // do not write back into loggedInRestaurant.
        updateViews();
        setListeners();
    }

    private void updateViews() {
        try {
            // The comparison ignores case. Any exception here is caught, which skips the rest of
            // the switch setup.
            switchTips.setChecked(loggedInRestaurant.gratuity.equalsIgnoreCase("1"));
            switchOrders.setChecked(loggedInRestaurant.dine_in.equalsIgnoreCase("1"));
            boolean cod = false;
            // COD shows as on if any payment method named "cod" (ignoring case) has
            // dinein_android_status "y". With no such method it stays off.
            for (RestaurantPaymentMethod method :loggedInRestaurant.payment_methods) {
                if (method.payment_method_name.equalsIgnoreCase("cod") && method.dinein_android_status.equalsIgnoreCase("y")) {
                    cod = true;
                }
            }
            switchCod.setChecked(cod);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            // Each toggle changes the shared loggedInRestaurant at once, before any request is
            // made.
            switchOrders.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    loggedInRestaurant.dine_in = "1";
                } else {
                    loggedInRestaurant.dine_in = "0";
                }
            });
            switchTips.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    loggedInRestaurant.gratuity = "1";
                } else {
                    loggedInRestaurant.gratuity = "0";
                }
            });
            btnUpdate.setOnClickListener(view -> {
                // Only gratuity and dine_in go into the request body; the COD switch's state is
                // not part of it.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("gratuity", loggedInRestaurant.gratuity);
                hashMap.put("dine_in", loggedInRestaurant.dine_in);
                updateDetails(hashMap);
            });
            ivBack.setOnClickListener(view -> getActivity().onBackPressed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        switchCod = view.findViewById(R.id.switchCod);
        switchOrders = view.findViewById(R.id.switchOrders);
        switchTips = view.findViewById(R.id.switchTips);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        ivBack = view.findViewById(R.id.ivBack);
    }

    private void updateDetails(HashMap<String, String> hashMap) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                progressDialog.show();
            });
        }
        // Posts the JSON body to the restaurants endpoint with the restaurant id appended to the
        // path.
        AndroidNetworking.post(ApiEndPoints.restaurants + loggedInRestaurant.id)
                .addApplicationJsonBody(hashMap)
                .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser response) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                progressDialog.dismiss();
                            });
                        }

                        try {
                            CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Details updated");
                            // Saves the in-memory object, which already holds the toggled values,
                            // so they persist beyond this screen.
                            myApp.getMyPreferences().saveLoggedInRestaurant(loggedInRestaurant);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure a snackbar is shown, and the in-memory object keeps the
                        // toggled values without saving them to preferences.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                progressDialog.dismiss();
                            });
                        }
                        anError.printStackTrace();
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Something went wrong!");
                    }
                });
    }
}
