/*
 * Edits the restaurant's delivery-fee list and posts it to the server. A working list is filled
 * from loggedInRestaurant.delivery_setting. The adapter's two click callbacks open the amount
 * dialog for a row's miles or charge, and the dialog's result is written into that DeliveryFee.
 * The add card appends an empty row, and Update sends the list, copying it back into the logged-in
 * restaurant and preferences only after the server answers successfully.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.DeliveryFeesAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.DeliveryFee;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits the restaurant's delivery-fee bands (a charge up to a distance in miles): each value is
 * typed in the amount dialog, rows are added or swiped away, and Update saves the whole list.
 */
public class SettingsDeliveryFeesFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    /**
     * Holds the same DeliveryFee objects as delivery_setting, so field edits change them in place.
     * Adding or removing rows changes only this list until a save succeeds.
     */
    private final ArrayList<DeliveryFee> deliveryFees = new ArrayList<>();
    private DeliveryFeesAdapter adapter;

    public static SettingsDeliveryFeesFragment getInstance() {
        return new SettingsDeliveryFeesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_delivery_fees, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        RecyclerView rvDeliveryFees = view.findViewById(R.id.rvDeliveryFees);
        MaterialCardView cvAdd = view.findViewById(R.id.cvAdd);
        MaterialButton btnUpdate = view.findViewById(R.id.btnUpdate);
        ImageView ivBack = view.findViewById(R.id.ivBack);

        // A null delivery_setting leaves the list empty.
        if (loggedInRestaurant.delivery_setting != null) deliveryFees.addAll(loggedInRestaurant.delivery_setting);
        // Each callback passes edit the row's current value plus a setter for the matching field
        // of the clicked DeliveryFee.
        adapter = new DeliveryFeesAdapter(deliveryFees,
                (position, o) -> edit(((DeliveryFee) o).delivery_miles, "Enter delivery miles", value -> ((DeliveryFee) o).delivery_miles = value),
                (position, o) -> edit(((DeliveryFee) o).delivery_charge, "Enter delivery fee", value -> ((DeliveryFee) o).delivery_charge = value));
        rvDeliveryFees.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvDeliveryFees.setAdapter(adapter);

        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
        cvAdd.setOnClickListener(v -> {
            // A new row starts with DeliveryFee's default field values and is sent only when
            // Update is pressed.
            deliveryFees.add(new DeliveryFee());
            adapter.notifyDataSetChanged();
        });
        btnUpdate.setOnClickListener(v -> updateDeliveryFees());
    }

    private void edit(String current, String title, java.util.function.Consumer<String> apply) {
        EnterAmountDialogFragment dialog = EnterAmountDialogFragment.getInstance(current, title);
        dialog.show(getChildFragmentManager(), "delivery_fee");
        // Only a String result is applied; any other result, such as null, leaves the row
        // unchanged. The whole list is redrawn after a change.
        dialog.setDialogDismissListener(o -> {
            if (o instanceof String) {
                apply.accept((String) o);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateDeliveryFees() {
        HashMap<String, Object> params = new HashMap<>();
        // The full list is sent under delivery_setting, so the server receives every row,
        // including new rows that were never filled in.
        params.put("delivery_setting", deliveryFees);
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.restaurants + loggedInRestaurant.id)
                .addApplicationJsonBody(params)
                .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser response) {
                        progressDialog.dismiss();
                        // The local list, not the response, becomes the stored delivery_setting.
                        // It is stored as a new ArrayList, so later adds or removals in the
                        // working list don't alter it.
                        loggedInRestaurant.delivery_setting = new ArrayList<>(deliveryFees);
                        myApp.getMyPreferences().saveLoggedInRestaurant(loggedInRestaurant);
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Delivery fees updated");
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // On failure the stored restaurant is left alone, though field edits
                        // already made to shared rows remain in memory.
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Something went wrong!");
                    }
                });
    }
}
