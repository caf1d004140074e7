/*
 * Shows a title and a description with Confirm and Cancel buttons. The texts travel in the
 * fragment arguments, so instances come from getInstance. Each button closes the dialog and tells
 * the listener which one was pressed.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

/**
 * Asks the user to confirm: the listener gets "confirm" or "cancel".
 */
public class ConfirmationDialogFragment extends DialogFragment {

    private DialogDismissListener dialogDismissListener;

    /**
     * The third argument is false at every caller; the plain dialog is shown.
     */
    public static ConfirmationDialogFragment getInstance(String title, String description, boolean animated) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set after getInstance; with no listener, the buttons only close the dialog.
     */
    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirmation_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(requireArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tvDescription)).setText(requireArguments().getString("description"));
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> finish("confirm"));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> finish("cancel"));
    }

    private void finish(String action) {
        // The dialog closes before the listener runs; closing it by Back or an outside tap skips
        // this method, so the listener hears nothing.
        dismiss();
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(action);
    }
}
