package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

/**
 * Dialog asking for a password under a title and a message; the typed password is handed to the
 * listener (an empty one is refused), Cancel hands back null.
 */
public class EnterPasswordDialogFragment extends DialogFragment {
    private DialogDismissListener dialogDismissListener;

    public static EnterPasswordDialogFragment getInstance(String key, String title, String message) {
        EnterPasswordDialogFragment dialogFragment = new EnterPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        AppCompatEditText etPassword = view.findViewById(R.id.etPassword);
        MaterialButton btnConfirm = view.findViewById(R.id.btnConfirm);
        MaterialButton btnCancel = view.findViewById(R.id.btnCancel);
        tvTitle.setText(getArguments().getString("title"));
        tvMessage.setText(getArguments().getString("message"));
        btnConfirm.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            if (password.isEmpty()) {
                etPassword.setError("Please enter password");
            } else {
                dismiss();
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(password);
                }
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
