/*
 * Asks the user to choose email or call, passes "email" or "call" to an optional listener, and
 * then dismisses itself. The close icon dismisses without notifying the listener. onStart widens
 * the dialog window to full width.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

public class SettingsContactAlrovikDialog extends DialogFragment {

    private MaterialButton btnEmail, btnCall;
    private ImageView ivClose;

    /**
     * Set by the caller after getInstance. It may stay null, and each click checks for that.
     */
    private DialogDismissListener dialogDismissListener;

    public SettingsContactAlrovikDialog() {
        // Required empty public constructor
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so the full width and wrapped height
        // are set here rather than at creation.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static SettingsContactAlrovikDialog getInstance() {
        return new SettingsContactAlrovikDialog();
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_contact_alrovik, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        btnEmail = view.findViewById(R.id.btnEmail);
        btnCall = view.findViewById(R.id.btnCall);
        ivClose = view.findViewById(R.id.ivClose);
    }

    private void setListeners() {
        // Closing this way gives the listener no value.
        ivClose.setOnClickListener(view -> dismiss());
        btnEmail.setOnClickListener(view -> {
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss("email");
            }
            dismiss();
        });
        btnCall.setOnClickListener(view -> {
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss("call");
            }
            dismiss();
        });
    }
}
