/*
 * Serves as a small menu inside the offers settings. One row opens automatic discounts and the
 * other opens voucher codes. Each replaces the content of nav_host_fragment with a back-stack
 * entry, and the back arrow delegates to the activity's back handling.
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
import androidx.fragment.app.FragmentTransaction;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;

public class SettingsOffersFragment extends BaseFragment {

    private LinearLayout llDiscountCodes, llAutoDiscount;
    private ImageView ivBack;

    public static SettingsOffersFragment getInstance() {
        return new SettingsOffersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant_offers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    /**
     * The view fields used below are assigned only in initViews, so they must be set before this
     * runs.
     */
    private void setListeners() {
        llAutoDiscount.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsAutoDiscountFragment.getInstance(), "Offers");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llDiscountCodes.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsVoucherCodesFragment.getInstance(), "Vouchers");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        // Going through onBackPressed pops the back-stack entry that opened this screen, returning
        // to the previous menu.
        ivBack.setOnClickListener(view -> getActivity().onBackPressed());

    }
    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llDiscountCodes = view.findViewById(R.id.llDiscountCode);
        llAutoDiscount = view.findViewById(R.id.llAutoDiscount);
        ivBack = view.findViewById(R.id.ivBack);
    }
}
