/*
 * Edits per-role merchant permissions and the online-order switch, storing them in the app
 * preferences. initViews finds the views, shows the online-order row only for merchant businesses
 * with online service, and syncs that switch from preferences. updateViews then loads the six
 * permission switches for the supervisor and user roles. setListeners wires the switch listeners
 * and the Update button, which writes every switch back. Nothing is saved until Update is pressed,
 * except the flag set when the online-order switch changes.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;

public class MerchantSettingsFragment extends BaseFragment {

    private LinearLayout llMainLayout, llOnlineOrder;
    private SwitchCompat switchChartUser, switchChartSupervisor;
    private SwitchCompat switchTransactionsUser, switchTransactionsSupervisor;
    private SwitchCompat switchPrintReportUser, switchPrintReportSupervisor;
    private SwitchCompat switchOnlineOrderUser;
    private ImageView ivBack;
    private MaterialButton btnUpdate;

    public MerchantSettingsFragment() {
    }

    public static MerchantSettingsFragment getInstance() {
        return new MerchantSettingsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch fields are assigned only in initViews, so it must have run before these
        // calls.
        updateViews();
        setListeners();
    }

    private void updateViews() {
        // Three preference getters, each read once per role, give the six switches their initial
        // state.
        switchChartSupervisor.setChecked(myApp.getMyPreferences().getChartPermission(Constants.ROLE_MERCHANT_SUPERVISOR));
        switchChartUser.setChecked(myApp.getMyPreferences().getChartPermission(Constants.ROLE_MERCHANT_USER));
        switchPrintReportSupervisor.setChecked(myApp.getMyPreferences().getPrintReportPermission(Constants.ROLE_MERCHANT_SUPERVISOR));
        switchPrintReportUser.setChecked(myApp.getMyPreferences().getPrintReportPermission(Constants.ROLE_MERCHANT_USER));
        switchTransactionsSupervisor.setChecked(myApp.getMyPreferences().getMerchantTransactionPermission(Constants.ROLE_MERCHANT_SUPERVISOR));
        switchTransactionsUser.setChecked(myApp.getMyPreferences().getMerchantTransactionPermission(Constants.ROLE_MERCHANT_USER));
    }

    private void setListeners() {
        switchChartUser.setOnCheckedChangeListener((compoundButton, b) -> {
        });
        switchChartSupervisor.setOnCheckedChangeListener((compoundButton, b) -> {
        });
        // The online-order listener is attached only here, after initViews has set the switch, so
        // that initial setChecked doesn't mark an admin change.
        switchOnlineOrderUser.setOnCheckedChangeListener(checkedChangeListener);

        btnUpdate.setOnClickListener(view -> {
            // The snack bar is shown first, before any of the preferences below are written.
            CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Settings saved");
            myApp.getMyPreferences().saveChartPermission(Constants.ROLE_MERCHANT_SUPERVISOR, switchChartSupervisor.isChecked());
            myApp.getMyPreferences().saveChartPermission(Constants.ROLE_MERCHANT_USER, switchChartUser.isChecked());
            myApp.getMyPreferences().saveMerchantTransactionPermission(Constants.ROLE_MERCHANT_SUPERVISOR, switchTransactionsSupervisor.isChecked());
            myApp.getMyPreferences().saveMerchantTransactionPermission(Constants.ROLE_MERCHANT_USER, switchTransactionsUser.isChecked());
            myApp.getMyPreferences().savePrintReportPermission(Constants.ROLE_MERCHANT_SUPERVISOR, switchPrintReportSupervisor.isChecked());
            myApp.getMyPreferences().savePrintReportPermission(Constants.ROLE_MERCHANT_USER, switchPrintReportUser.isChecked());

            // This is the same as passing the switch state straight through: checked saves true,
            // unchecked saves false.
            if (switchOnlineOrderUser.isChecked()) {
                myApp.getMyPreferences().saveOnlineOrderStatusAndEnable(true);
            } else {
                myApp.getMyPreferences().saveOnlineOrderStatusAndEnable(false);
            }
            // Reads the flag back after saving, so the log shows what was stored.
            LogUtils.e("online order::::::::::::::" + myApp.getMyPreferences().isOnlineOrderEnable());
        });

    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        switchChartUser = view.findViewById(R.id.switchChartUser);
        switchChartSupervisor = view.findViewById(R.id.switchChartSupervisor);
        switchTransactionsSupervisor = view.findViewById(R.id.switchTransactionsSupervisor);
        switchTransactionsUser = view.findViewById(R.id.switchTransactionsUser);
        switchPrintReportSupervisor = view.findViewById(R.id.switchReportPrintSupervisor);
        switchPrintReportUser = view.findViewById(R.id.switchReportPrintUser);
        switchOnlineOrderUser = view.findViewById(R.id.switchOnlineOrderUser);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        llOnlineOrder = view.findViewById(R.id.llOnlineOrder);
        // Whether the online-order row appears depends on the online_service flag of the stored
        // merchant businesses.
        if (myApp.getMyPreferences().getMerchantBusinesses().online_service)
            llOnlineOrder.setVisibility(View.VISIBLE);
        else
            llOnlineOrder.setVisibility(View.GONE);

        // Mirrors the stored online-order value on the switch and re-saves that same value through
        // saveOnlineOrderStatusAndEnable.
        if (myApp.getMyPreferences().isOnlineOrderEnable()) {
            switchOnlineOrderUser.setChecked(true);
            myApp.getMyPreferences().saveOnlineOrderStatusAndEnable(true);
        } else {
            switchOnlineOrderUser.setChecked(false);
            myApp.getMyPreferences().saveOnlineOrderStatusAndEnable(false);
        }
    }

    /**
     * Runs on every check change of the online-order switch, in either direction, and only records
     * that an admin changed the online setting. Update saves the switch value itself. Any
     * exception is printed and swallowed.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b) -> {
        try {
            myApp.getMyPreferences().saveAdminChangesForOnline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

}
