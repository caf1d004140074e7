/*
 * Lets the restaurant turn table reservations on or off behind a password check. On view creation
 * the switch is set from the stored booking_status, and only then is the change listener attached.
 * Toggling opens EnterPasswordDialogFragment with the requested "Yes" or "No". When that dialog
 * closes, the switch is re-synced from preferences, so it ends up showing whatever status is
 * stored, not what the user tapped.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.RestaurantUser;

public class SettingsReservationOptionsFragment extends BaseFragment {

    public static SettingsReservationOptionsFragment getInstance() {
        return new SettingsReservationOptionsFragment();
    }

    private ImageView ivBack;
    private SwitchCompat switchCompat;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_reservation_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called before setListeners so this first setChecked does not trigger the password
        // dialog.
        updateReservationStatus();

        setListeners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        ivBack = view.findViewById(R.id.ivBack);

        switchCompat = view.findViewById(R.id.switchReservations);
    }

    private void setListeners() {
        ivBack.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        switchCompat.setOnCheckedChangeListener(checkedChangeListener);
    }


    /**
     * Fires on each user toggle; the switch already shows the new value before any password is
     * checked.
     */
    CompoundButton.OnCheckedChangeListener  checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
            boolean acceptingReservation = value;

            // Example: stored status "No", user turns the switch on, so value is true and the
            // dialog is opened with "booking_status" and "Yes".
            EnterPasswordDialogFragment fragment = EnterPasswordDialogFragment.getInstance("booking_status",
                    acceptingReservation ? "Yes" : "No");
            fragment.show(getChildFragmentManager(), "enter_password");
            // Not cancelable, so the user must finish the dialog, which is the point where the
            // dismiss listener re-syncs the switch.
            fragment.setCancelable(false);
            fragment.setDialogDismissListener(changeOrderAcceptingStatusDialogListener);
        }
    };

    DialogDismissListener changeOrderAcceptingStatusDialogListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object data) {
            // The listener is removed around the re-sync because setChecked would otherwise call
            // onCheckedChanged and open the password dialog again. Example: the stored status
            // stays "No" after a failed password, so the switch is set back to off without
            // prompting.
            switchCompat.setOnCheckedChangeListener(null);
            updateReservationStatus();
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        }
    };

    private void updateReservationStatus() {
        RestaurantUser loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();
        // Checked only for "Yes" in any letter case; every other value shows as off, and a null
        // booking_status would throw.
        this.switchCompat.setChecked(loggedInRestaurant.booking_status.equalsIgnoreCase("Yes"));
    }
}
