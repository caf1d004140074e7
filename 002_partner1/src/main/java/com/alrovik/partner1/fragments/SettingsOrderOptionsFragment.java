/*
 * Serves as the order-options screen. It has two navigation rows and a switch that turns online
 * ordering on or off. Toggling the switch does not change anything by itself; it opens a password
 * dialog that carries the requested value. When that dialog closes, the switch is reset from the
 * online_order value stored in preferences, so the switch always ends up showing stored state.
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
import androidx.fragment.app.FragmentTransaction;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.interfaces.DialogDismissListener;

public class SettingsOrderOptionsFragment extends BaseFragment {

    private LinearLayout llDeliveryFee, llOrderRequirements;
    private ImageView ivBack;
    private SwitchCompat switchCompat;

    public static SettingsOrderOptionsFragment getInstance() {
        return new SettingsOrderOptionsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_order_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch state is set before setListeners attaches the change listener. This way, the
        // initial setChecked call does not open the password dialog.
        updateOrderTakingStatus();
        setListeners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llDeliveryFee = view.findViewById(R.id.llDeliveryFee);
        llOrderRequirements = view.findViewById(R.id.llOrderRequirements);
        ivBack = view.findViewById(R.id.ivBack);
        switchCompat = view.findViewById(R.id.switchOrders);
    }

    private void setListeners() {
        ivBack.setOnClickListener(view -> getActivity().onBackPressed());

        llOrderRequirements.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getId(), SettingsOrderRequirementFragment.getInstance(), "Order requirements");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llDeliveryFee.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getId(), SettingsDeliveryFeesFragment.getInstance(), "Order requirements");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        switchCompat.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * The switch is on only when the stored online_order equals "Yes", ignoring case. Any other
     * value turns it off.
     */
    private void updateOrderTakingStatus() {
        switchCompat.setChecked(myApp.getMyPreferences().getLoggedInRestaurant().online_order.equalsIgnoreCase("Yes"));
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Tapping the switch turns it on or off into the requested state: checked becomes
            // "Yes" and unchecked becomes "No". The switch is then handed to the dialog under the
            // "online_order" key. The dialog is not cancelable, so the user must dismiss it
            // through its own controls.
            EnterPasswordDialogFragment
                    passwordDialogFragment = EnterPasswordDialogFragment.getInstance("online_order", isChecked ? "Yes" : "No");
            passwordDialogFragment.show(getChildFragmentManager(), "enter_password");
            passwordDialogFragment.setCancelable(false);
            passwordDialogFragment.setDialogDismissListener(changeOrderAcceptingStatusDialogListener);
        }
    };

    DialogDismissListener changeOrderAcceptingStatusDialogListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object object) {
            // Detaching the listener before resyncing is necessary. Otherwise setChecked would
            // fire onCheckedChanged and open another password dialog. After the resync, the switch
            // shows the stored value whether or not the change went through, and the listener is
            // then reattached.
            switchCompat.setOnCheckedChangeListener(null);
            updateOrderTakingStatus();
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        }
    };
}
