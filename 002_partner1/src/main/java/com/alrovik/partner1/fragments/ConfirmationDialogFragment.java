package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

/**
 * Yes/no dialog with a title and a message: Confirm hands "confirm" to the listener, Cancel null.
 */
public class ConfirmationDialogFragment extends DialogFragment {
    private DialogDismissListener dialogDismissListener;

    /**
     * The flag is kept in the arguments as "animated"; every caller passes false.
     */
    public static ConfirmationDialogFragment getInstance(String title, String message, boolean animated) {
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("animated", animated);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirmation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tvMessage)).setText(getArguments().getString("message"));
        MaterialButton btnConfirm = view.findViewById(R.id.btnConfirm);
        MaterialButton btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss("confirm");
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss(null);
            }
        });
    }
}
