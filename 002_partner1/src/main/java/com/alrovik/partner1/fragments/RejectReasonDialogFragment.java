/*
 * Shows one radio button per comma-separated reason passed in the arguments and returns the chosen
 * one to the listener. Choosing a button labelled Other, in any letter case, reveals a text field.
 * The trimmed text typed there replaces the label as the result. Submit checks that a reason is
 * chosen and, for Other, that text was typed. Cancel only dismisses and never calls the listener.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.utils.ToastUtils;

/**
 * Picks a reason from the comma-separated list it is given; "Other" asks for the reason in words.
 * The listener gets the reason as a String.
 */
public class RejectReasonDialogFragment extends DialogFragment {

    private DialogDismissListener dialogDismissListener;
    private RadioGroup rgReasons;
    private EditText etOtherReason;

    public static RejectReasonDialogFragment getInstance(String reasons) {
        RejectReasonDialogFragment fragment = new RejectReasonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("reasons", reasons);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_reject_reason, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgReasons = view.findViewById(R.id.rbGroup);
        etOtherReason = view.findViewById(R.id.etOtherReason);
        // The reasons string must be present. Each piece is trimmed, so "Late, Busy" gives two
        // buttons and an empty string gives one blank button. RadioGroup gives each added button a
        // generated id, and the checked-id lookups below rely on it.
        for (String reason : requireArguments().getString("reasons").split(",")) {
            RadioButton radioButton = new RadioButton(requireContext());
            radioButton.setText(reason.trim());
            rgReasons.addView(radioButton);
        }
        rgReasons.setOnCheckedChangeListener((group, checkedId) ->
                etOtherReason.setVisibility(isOther(checkedId) ? View.VISIBLE : View.GONE));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private boolean isOther(int checkedId) {
        RadioButton checked = rgReasons.findViewById(checkedId);
        // Compares the trimmed label, so an entry written as " other " still counts as Other.
        return checked != null && checked.getText().toString().equalsIgnoreCase("other");
    }

    private void submit() {
        int checkedId = rgReasons.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked.
        if (checkedId == -1) {
            ToastUtils.makeToast(getActivity(), "Please select a reason");
            return;
        }
        String reason = ((RadioButton) rgReasons.findViewById(checkedId)).getText().toString();
        if (isOther(checkedId)) {
            reason = etOtherReason.getText().toString().trim();
            if (Validators.isNullOrEmpty(reason)) {
                ToastUtils.makeToast(getActivity(), "Please enter the reason");
                return;
            }
        }
        dismiss();
        // Called after dismiss, with the button label or, for Other, the typed text.
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(reason);
    }
}
