/*
 * Shows the logged-in restaurant's bank detail as stored in preferences, with no network call and
 * no editing. Bank name, account name, account number and sort code are copied into their text
 * views, and a no-data label appears when the restaurant has no bank_detail.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.BankDetail;

/**
 * Read-only view of the bank account the restaurant's payouts go to.
 */
public class SettingsBankDetailsFragment extends BaseFragment {

    public static SettingsBankDetailsFragment getInstance() {
        return new SettingsBankDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_bankdetails, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ImageView ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
        // Read from the restaurant saved in preferences, so the screen shows whatever was last
        // stored locally.
        BankDetail bankDetail = myApp.getMyPreferences().getLoggedInRestaurant().bank_detail;
        // The no-data label shows only when bank_detail is null; the detail views then keep
        // whatever the layout gives them.
        view.findViewById(R.id.tvNoData).setVisibility(bankDetail == null ? View.VISIBLE : View.GONE);
        if (bankDetail != null) {
            ((TextView) view.findViewById(R.id.tvBankName)).setText(bankDetail.bank_name);
            ((TextView) view.findViewById(R.id.tvAccountName)).setText(bankDetail.account_name);
            ((TextView) view.findViewById(R.id.tvAccountNumber)).setText(bankDetail.account_number);
            ((TextView) view.findViewById(R.id.tvSortCode)).setText(bankDetail.sort_code);
        }
    }
}
