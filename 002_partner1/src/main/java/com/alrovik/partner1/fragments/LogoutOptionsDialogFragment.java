/*
 * Shows a logout dialog where the user picks which signed-in service to log out of, and reports
 * that choice to a listener. initViews shows a row only for each service that has a logged-in
 * account in the app preferences, and preselects one of them. The row listeners keep the two radio
 * buttons exclusive and track the choice in selected_option. Logout passes that value to the
 * listener and Close passes null. The caller must set the listener; without it, both buttons only
 * dismiss.
 */
package com.alrovik.partner1.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

public class LogoutOptionsDialogFragment extends DialogFragment {

    private LinearLayout llLogout, llOrderingService, llPaymentService;
    private ImageView ivClose;
    private RadioButton rbOrderingService, rbPaymentService;
    private DialogDismissListener dialogDismissListener;
    /**
     * Value sent on Logout, either "restaurant" or "merchant". It stays "restaurant" when neither
     * row is shown.
     */
    String selected_option = "restaurant";

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to full screen width and lets its height follow the content,
        // once the dialog exists.
        final Dialog dialog = getDialog();
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
    }

    public static LogoutOptionsDialogFragment getInstance() {
        final LogoutOptionsDialogFragment fragment = new LogoutOptionsDialogFragment();
        final Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logout_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setListeners();

    }

    private void initViews(View view) {
        ivClose = view.findViewById(R.id.ivClose);
        llLogout = view.findViewById(R.id.llLogout);
        rbOrderingService = view.findViewById(R.id.rbOrderingService);
        rbPaymentService = view.findViewById(R.id.rbPaymentService);
        llOrderingService = view.findViewById(R.id.llOrderingService);
        llPaymentService = view.findViewById(R.id.llPaymentService);

        // Preselection example: with both accounts logged in, both rows show and the ordering row
        // stays checked with "restaurant". With only a merchant account, the ordering row is gone,
        // so the next block checks the payment row and sets "merchant".
        if (MyApp.getInstance().getMyPreferences().getLoggedInRestaurant() != null) {
            llOrderingService.setVisibility(View.VISIBLE);
            llOrderingService.performClick();
            rbOrderingService.setChecked(true);
        } else {
            llOrderingService.setVisibility(View.GONE);
        }
        if (MyApp.getInstance().getMyPreferences().getLoggedInMerchant() != null) {
            llPaymentService.setVisibility(View.VISIBLE);
            // The payment row is preselected only when the ordering row is hidden, so the ordering
            // service wins when both are present.
            if (llOrderingService.getVisibility() == View.GONE) {
                llPaymentService.performClick();
                rbPaymentService.setChecked(true);
                // Set directly here because the row listeners are attached only after initViews
                // returns.
                selected_option = "merchant";
            }
        } else {
            llPaymentService.setVisibility(View.GONE);
        }

    }


    private void setListeners() {

        llLogout.setOnClickListener(view -> {
            if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(selected_option);
            dismiss();
        });

        ivClose.setOnClickListener(view -> {
            // Null tells the listener the dialog was cancelled rather than a service chosen.
            if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(null);
            dismiss();
        });

        // Each row listener sets both radio buttons by hand, which keeps exactly one checked.
        llPaymentService.setOnClickListener(view -> {
            rbPaymentService.setChecked(true);
            rbOrderingService.setChecked(false);
            selected_option = "merchant";
        });

        llOrderingService.setOnClickListener(view -> {
            rbPaymentService.setChecked(false);
            rbOrderingService.setChecked(true);
            selected_option = "restaurant";
        });

    }
}
