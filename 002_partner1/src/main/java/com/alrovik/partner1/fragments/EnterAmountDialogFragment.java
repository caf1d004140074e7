/*
 * Dialog for entering an amount, pre-filled from the "amount" argument. An optional title replaces
 * the heading and hint and shapes the empty-field error. Text typed later is formatted by
 * MoneyTextWatcher. Confirm sends the listener the text with commas removed, while cancel sends
 * null. With no listener set, both buttons simply close the dialog.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.interfaces.MoneyTextWatcher;

public class EnterAmountDialogFragment extends DialogFragment {

    private DialogDismissListener dialogDismissListener;
    private String title;
    private String amount;
    private MaterialButton btnConfirm;
    private MaterialButton btnCancel;
    private TextView tvTitle;
    private MyApp myApp = MyApp.getInstance();
    private AlertDialog progressDialog;
    private AppCompatEditText etAmount;

    public int getTheme() {
        return R.style.MyDialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With no title argument, title stays null and the heading and hint keep what the layout
     * defines.
     */
    public static EnterAmountDialogFragment getInstance(String amount) {
        EnterAmountDialogFragment dialogFragment = new EnterAmountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public static EnterAmountDialogFragment getInstance(String amount, String title) {
        EnterAmountDialogFragment dialogFragment = new EnterAmountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("title", title);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setDialogDismissListener(DialogDismissListener listener) {
        this.dialogDismissListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_amount, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, amount and title stay null and the field starts empty.
        if (getArguments() != null) {
            amount = getArguments().getString("amount");
            title = getArguments().getString("title");
        }
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        try {
            progressDialog = CommonFunctions.customProgressDialog(getActivity(), "");
            tvTitle = view.findViewById(R.id.tvTitle);
            btnConfirm = view.findViewById(R.id.btnConfirm);
            btnCancel = view.findViewById(R.id.btnCancel);
            etAmount = view.findViewById(R.id.etAmount);
            etAmount.setText(amount);
            // Moves the cursor to the end of the pre-filled text so typing appends to it.
            etAmount.setSelection(etAmount.getText().toString().length());
            if (!Validators.isNullOrEmpty(title)) {
                tvTitle.setText(title);
                etAmount.setHint(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            // Added after the initial setText, so the pre-filled amount itself is not passed
            // through the watcher.
            etAmount.addTextChangedListener(new MoneyTextWatcher(etAmount));
            btnConfirm.setOnClickListener(p -> {
                // Clears an error from an earlier empty submit before checking again.
                etAmount.setError(null);

                // With title "Enter Tip" the error reads "Please enter tip"; with no title it
                // falls back to the fixed text.
                if (Validators.isNullOrEmpty(etAmount.getText().toString())) {
                    if (!Validators.isNullOrEmpty(title))
                        etAmount.setError("Please " + title.toLowerCase());
                    else
                        etAmount.setError("Please enter amount");
                } else {
                    if (dialogDismissListener != null) {
                        // Commas are stripped before reporting, e.g. "1,250.00" is sent as
                        // "1250.00".
                        dialogDismissListener.onDialogDismiss(etAmount.getText().toString().replace(",", ""));
                    }
                    dismiss();
                }
            });
            // Null tells the listener the dialog was cancelled, as confirm never sends null.
            btnCancel.setOnClickListener(p -> {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(null);
                }
                dismiss();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
