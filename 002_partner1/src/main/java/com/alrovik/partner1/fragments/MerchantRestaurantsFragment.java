/*
 * Lists the businesses of the logged-in merchant, fetched once the view is created, and lets the
 * user pick one. The adapter's tap callback stores the pick in selectedBusiness and enables Done.
 * Done posts a device registration for that business. Only after the server answers are the
 * business and the registration saved and the app restarted at the splash screen in a fresh task.
 * A failure in either request dismisses the progress dialog and toasts the server's message or a
 * generic one.
 */
package com.alrovik.partner1.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.adapters.MerchantBusinessSelectionAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.DeviceRegistration;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Business change: lists the logged-in merchant's businesses; Done makes the chosen one the
 * current business, registers this device with it and restarts the app at the splash screen.
 */
public class MerchantRestaurantsFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter; it is refilled in place and never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private final ArrayList<MerchantBusinesses> merchantBusinesses = new ArrayList<>();
    private MerchantBusinessSelectionAdapter businessesAdapter;
    /**
     * Null until the user taps a row; Done stays disabled until then, so the button never passes
     * null to registerDevice.
     */
    private MerchantBusinesses selectedBusiness;
    private MaterialButton btnDone;

    public static MerchantRestaurantsFragment getInstance() {
        return new MerchantRestaurantsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_restaurants, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        RecyclerView rvRestaurants = view.findViewById(R.id.rvRestaurants);
        btnDone = view.findViewById(R.id.btnDone);
        // Disabled even when a current business exists: highlighting the current business does not
        // set selectedBusiness, so the user must tap a row first.
        btnDone.setEnabled(false);
        businessesAdapter = new MerchantBusinessSelectionAdapter(merchantBusinesses, (position, item) -> {
            selectedBusiness = (MerchantBusinesses) item;
            btnDone.setEnabled(true);
        });
        // Only marks the current business as selected in the list; merchantBusiness comes from the
        // base class and is null-checked because no business may have been chosen yet.
        if (merchantBusiness != null) {
            businessesAdapter.selectedMerchantBusinessId = merchantBusiness.id;
        }
        rvRestaurants.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvRestaurants.setAdapter(businessesAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // selectedBusiness is read at click time, not when the listener is set, so the latest tap
        // is the one registered.
        btnDone.setOnClickListener(v -> registerDevice(selectedBusiness));
        fetchBusinesses();
    }

    private void fetchBusinesses() {
        progressDialog.show();
        AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES)
                .addQueryParameter("merchant_id", myApp.getMyPreferences().getLoggedInMerchant().id)
                .build()
                .getAsObjectList(MerchantBusinesses.class, new ParsedRequestListener<List<MerchantBusinesses>>() {
                    @Override
                    public void onResponse(List<MerchantBusinesses> response) {
                        progressDialog.dismiss();
                        // Clearing before adding keeps the adapter's list instance, and a repeated
                        // fetch replaces rows instead of appending duplicates.
                        merchantBusinesses.clear();
                        merchantBusinesses.addAll(response);
                        businessesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        showError(anError);
                    }
                });
    }

    /**
     * Registers this device with the business; the registration the server answers is saved, and
     * the dashboard's approval check then validates it by device id.
     */
    private void registerDevice(MerchantBusinesses business) {
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.MERCHANT_DEVICE_REGISTRATION)
                .addPathParameter("business_id", business.id)
                .addBodyParameter("device_id", myApp.getMyPreferences().getAndroidDeviceId())
                .addBodyParameter("device_name", Build.MANUFACTURER + " " + Build.MODEL)
                .build()
                .getAsObject(DeviceRegistration.class, new ParsedRequestListener<DeviceRegistration>() {
                    @Override
                    public void onResponse(DeviceRegistration response) {
                        progressDialog.dismiss();
                        // Saving happens only in the success callback, so a failed registration
                        // leaves the stored business and registration as they were.
                        myApp.getMyPreferences().saveMerchantBusinesses(business);
                        myApp.getMyPreferences().saveDeviceRegistration(response);
                        ToastUtils.makeToast(getActivity(), "Business changed to " + business.name);
                        // NEW_TASK with CLEAR_TASK finishes every activity of the current task, so
                        // no screen opened for the old business stays on the back stack.
                        startActivity(new Intent(getActivity(), SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        showError(anError);
                    }
                });
    }

    private void showError(ANError anError) {
        // Parses the error body into ApiError; when it does not parse or carries no message, the
        // generic text is shown instead.
        ApiError error = anError.getErrorAsObject(ApiError.class);
        ToastUtils.makeToast(getActivity(), error != null && error.getMessage() != null ? error.getMessage() : "Something went wrong!!");
    }
}
