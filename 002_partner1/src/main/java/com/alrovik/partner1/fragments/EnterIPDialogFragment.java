/*
 * Pre-fills the field with the stored printer IP, so confirming without edits saves the same value
 * again. The dialog is widened to full width in onStart. Confirm and Cancel both dismiss the
 * dialog before calling the listener.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.DialogDismissListener;

/**
 * Dialog asking for the network printer's IP address. A valid address is saved as the printer IP
 * (MyPreferences.getPrinterIP) and handed to the listener; Cancel hands back null.
 */
public class EnterIPDialogFragment extends DialogFragment {
    private AppCompatEditText etIP;
    private DialogDismissListener dialogDismissListener;
    /**
     * Taken from the app singleton when the fragment is built; used to read and save the printer
     * IP in preferences.
     */
    private MyApp myApp = MyApp.getInstance();

    public static EnterIPDialogFragment getInstance() {
        return new EnterIPDialogFragment();
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width, height fitting the content; done in onStart because the dialog and its
        // window exist by then.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_ipaddress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etIP = view.findViewById(R.id.etIP);
        MaterialButton btnConfirm = view.findViewById(R.id.btnConfirm);
        MaterialButton btnCancel = view.findViewById(R.id.btnCancel);
        etIP.setText(myApp.getMyPreferences().getPrinterIP());
        btnConfirm.setOnClickListener(v -> {
            String ip = etIP.getText().toString().trim();
            // Patterns.IP_ADDRESS accepts four dot-separated numbers; text that fails shows an
            // error on the field, saves nothing and keeps the dialog open.
            if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                etIP.setError("Please enter valid IP address");
            } else {
                // Saved before dismissing, so the listener and later reads of the printer IP see
                // the new value.
                myApp.getMyPreferences().savePrinterIP(ip);
                dismiss();
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(ip);
                }
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (dialogDismissListener != null) {
                // Null tells the listener the user cancelled; dismissing by Back calls no
                // listener.
                dialogDismissListener.onDialogDismiss(null);
            }
        });
    }
}
