/*
 * Serves as an editor for the restaurant's minimum order value. The current value is shown with
 * the currency symbol. Tapping the card opens an amount dialog, and its String result updates the
 * shared loggedInRestaurant object and the label at once, then POSTs the new value to the server.
 * The changed object is saved to preferences only after the server responds successfully.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.card.MaterialCardView;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsOrderRequirementFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    private MaterialCardView cvOrderValue;
    private TextView tvOrderValue;
    private ImageView ivBack;

    public static SettingsOrderRequirementFragment getInstance() {
        return new SettingsOrderRequirementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_order_requirements, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        // The label is built by direct concatenation. For example, a symbol of "£" and a
        // minimum_order of "10" gives "£10".
        tvOrderValue.setText(myApp.getCurrencySymbol() + loggedInRestaurant.minimum_order);
    }


    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        cvOrderValue = view.findViewById(R.id.cvOrderValue);
        tvOrderValue = view.findViewById(R.id.tvOrderValue);
        ivBack = view.findViewById(R.id.ivBack);
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        cvOrderValue.setOnClickListener(view -> {
            // The dialog is pre-filled with the current minimum_order string. Only a String result
            // is acted on; any other dismissal leaves everything unchanged.
            EnterAmountDialogFragment dialogFragment = EnterAmountDialogFragment.getInstance(loggedInRestaurant.minimum_order);
            dialogFragment.show(getChildFragmentManager(), "Enter amount");
            dialogFragment.setDialogDismissListener(o -> {
                if (o instanceof String) {
                    // The in-memory object and the label change before the request is sent. If the
                    // request fails, they keep the new value, but preferences still hold the old
                    // one. For example, entering "15" sends the JSON body {"minimum_order":"15"}.
                    loggedInRestaurant.minimum_order = String.valueOf(o);
                    tvOrderValue.setText(myApp.getCurrencySymbol() + loggedInRestaurant.minimum_order);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("minimum_order", loggedInRestaurant.minimum_order);
                    updateDetails(params);
                }
            });
        });
    }

    /**
     * Only the fields present in params are sent, as a JSON body, to the endpoint for this
     * restaurant's id. The progress dialog is shown first and dismissed in both callbacks.
     */
    private void updateDetails(HashMap<String, String> params) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> progressDialog.show());
        }
        AndroidNetworking
                .post(ApiEndPoints.restaurants + loggedInRestaurant.id)
                .addApplicationJsonBody(params)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        try {
                            // Saving here writes the whole local loggedInRestaurant object, not
                            // the server's response, into preferences.
                            CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Details updated");
                            myApp.getMyPreferences().saveLoggedInRestaurant(loggedInRestaurant);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        // On failure, nothing is saved to preferences and the user sees a generic
                        // message.
                        anError.printStackTrace();
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Something went wrong!");
                    }
                });
    }
}
