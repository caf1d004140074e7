/*
 * Shows a restaurant's voucher codes in a list and saves every add, edit or removal to the server
 * straight away. The adapter is given the same vouchers list that the fragment changes, so
 * in-place changes appear after notifyDataSetChanged. Edits and additions come back through the
 * dismiss listener of VoucherCodeEditBottomFragment, and removals are queued in removedVouchers;
 * each of these calls updateVoucherCodes. That method posts current and removed vouchers together
 * to the bulk endpoint. On success it calls fetchData again, which clears both lists and reloads
 * them from the server. setListeners relies on the views that initViews looks up.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.VouchersAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.DeliveryFee;
import com.alrovik.partner1.models.Voucher;
import com.alrovik.partner1.network.ApiEndPoints;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsVoucherCodesFragment extends BaseFragment {

    /* Variables */
    private RecyclerView rvVoucherCodes;
    /**
     * Backing list handed to VouchersAdapter; it is changed in place and never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private ArrayList<Voucher> vouchers = new ArrayList<>();
    /**
     * Vouchers the user removed since the last fetch; they go out with every bulk update until a
     * successful fetch clears them.
     */
    private ArrayList<Voucher> removedVouchers = new ArrayList<>();
    private VouchersAdapter voucherAdapter;
    private LinearLayout llMainLayout, llLoading;
    private MaterialButton btnUpdate;
    private MaterialCardView cvAdd;
    private ImageView ivBack;
    private Type voucherType = new TypeToken<List<Voucher>>() {
    }.getType();
    DeliveryFee freeDelivery;

    /* Constructors and Initializers */
    public SettingsVoucherCodesFragment() {

    }

    public static SettingsVoucherCodesFragment getInstance() {
        SettingsVoucherCodesFragment fragment = new SettingsVoucherCodesFragment();
        return fragment;
    }

    /* Override functions */
    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        rvVoucherCodes = view.findViewById(R.id.rvVoucherCodes);
        cvAdd = view.findViewById(R.id.cvAdd);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        llLoading = view.findViewById(R.id.llLoading);
        ivBack = view.findViewById(R.id.ivBack);

        // The first callback edits: the sheet opens with the tapped voucher, and a non-null result
        // replaces the entry at the same position before saving. A null result leaves the list
        // untouched.
        voucherAdapter = new VouchersAdapter(vouchers, (position, item) -> {
            VoucherCodeEditBottomFragment voucherCodeEditBottomFragment = VoucherCodeEditBottomFragment.getInstance((Voucher) item);
            voucherCodeEditBottomFragment.show(getActivity().getSupportFragmentManager(), "voucher_code");
            voucherCodeEditBottomFragment.setDialogDismissListener(value -> {
                if (value != null) {
                    vouchers.set(position, (Voucher) value);
                    voucherAdapter.notifyDataSetChanged();
                    updateVoucherCodes();
                }
            });
        }, (position, item) -> {
            // The second callback removes: the item is only queued here, and saving sends it along
            // with the remaining vouchers.
            removedVouchers.add((Voucher) item);
            updateVoucherCodes();
        });

        // Nested scrolling is off so the list scrolls with its parent layout instead of on its
        // own.
        rvVoucherCodes.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvVoucherCodes.setNestedScrollingEnabled(false);
        rvVoucherCodes.setAdapter(voucherAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_voucher_codes, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        // Loads the list on every view creation, so returning to the screen shows the server's
        // current data.
        fetchData();
    }

    /* Utility functions */
    private void setListeners() {
        cvAdd.setOnClickListener(view -> {
            VoucherCodeEditBottomFragment voucherCodeEditBottomFragment = VoucherCodeEditBottomFragment.getInstance(null);
            voucherCodeEditBottomFragment.show(getActivity().getSupportFragmentManager(), "voucher_code");
            voucherCodeEditBottomFragment.setDialogDismissListener(value -> {
                if (value != null) {
                    // New vouchers are appended without notifying the adapter; they appear once
                    // the fetch after the save reloads the list.
                    vouchers.add((Voucher) value);
                    updateVoucherCodes();
                }
            });
        });

        ivBack.setOnClickListener(view -> getActivity().onBackPressed());
    }

    private void fetchData() {
        // fetchVoucherCodes runs on a worker thread, which is why each view change in it goes
        // through runOnUiThread, guarded by a getActivity() null check for a detached fragment.
        Thread t = new Thread(() -> {
            fetchVoucherCodes();
        });
        t.start();
    }

    private void fetchVoucherCodes() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.VISIBLE));
            HashMap<String, String> params = new HashMap<>();
            // Scopes the request to the logged-in restaurant taken from stored preferences.
            params.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            params.put("nopaginate", "1");
            AndroidNetworking.get(ApiEndPoints.restaurants_vouchers)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(Voucher.class, new ParsedRequestListener<List<Voucher>>() {
                        @Override
                        public void onResponse(List<Voucher> response) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.GONE));
                            try {
                                // Both lists are cleared before the response is added, so the
                                // server copy fully replaces local edits and pending removals; an
                                // exception here is only printed.
                                vouchers.clear();
                                removedVouchers.clear();
                                vouchers.addAll(response);
                                voucherAdapter.notifyDataSetChanged();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.GONE));
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void updateVoucherCodes() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> progressDialog.show());
            // Builds a fresh list so the fields stay unchanged: current vouchers first, then
            // removed ones, e.g. 3 kept and 1 removed give 4 entries.
            ArrayList<Voucher> voucherArrayList = new ArrayList<>();
            voucherArrayList.addAll(vouchers);
            voucherArrayList.addAll(removedVouchers);
            HashMap<String, String> params = new HashMap<>();
            // Gson serialises the whole list into one string, so the JSON body has a single
            // restaurant_vouchers key whose value is itself JSON text.
            params.put("restaurant_vouchers", new Gson().toJson(voucherArrayList));
            AndroidNetworking.post(ApiEndPoints.restaurants_vouchers + "/bulk")
                    .addApplicationJsonBody(params)
                    .build()
                    .getAsObjectList(Voucher.class, new ParsedRequestListener<List<Voucher>>() {
                        @Override
                        public void onResponse(List<Voucher> response) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() -> progressDialog.dismiss());
                            try {
                                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Vouchers updated successfully.");
                                // Re-fetching after success replaces the local lists with what the
                                // server stored and empties removedVouchers.
                                fetchData();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() -> progressDialog.dismiss());
                            anError.printStackTrace();
                            try {
                                // On failure nothing is reloaded, so local edits and queued
                                // removals stay and go out again with the next update.
                                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Vouchers could not be updated.");
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
