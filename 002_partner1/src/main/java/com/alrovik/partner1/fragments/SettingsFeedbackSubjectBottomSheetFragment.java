/*
 * A bottom sheet of seven feedback subject radio buttons that preselects the subject passed in and
 * returns the chosen label through a listener. getInstance stores the current subject in the
 * arguments. manageIntents reads it into selectedSubject, and updateViews checks the radio button
 * whose label matches. Confirm requires a checked button, sends that button's text to the
 * listener, and dismisses.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.utils.ToastUtils;

public class SettingsFeedbackSubjectBottomSheetFragment extends BaseBottomSheet {

    private RadioButton rbCrashed, rbNotWorking, rbDataInaccurate, rbPayment, rbSlow, rbSuggestions, rbOther;
    private MaterialButton btnConfirm;

    private DialogDismissListener dialogDismissListener;
    private String selectedSubject;
    /**
     * The label text of the last confirmed choice, which is also what the listener receives.
     */
    private String subject;

    public SettingsFeedbackSubjectBottomSheetFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the subject through fragment arguments keeps it available if the fragment is
     * recreated.
     */
    public static SettingsFeedbackSubjectBottomSheetFragment getInstance(String subjectData) {
        SettingsFeedbackSubjectBottomSheetFragment bottomSheetFragment = new SettingsFeedbackSubjectBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_subject", subjectData);
        bottomSheetFragment.setArguments(bundle);
        return bottomSheetFragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_subject, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViews();
        setListners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        if (getArguments() != null) {
            selectedSubject = getArguments().getString("selected_subject");
        }
    }

    private void updateViews() {
        // Matches the subject against each label's text, ignoring case, in the order shown. Any
        // non-null value matching none of them checks Other; for example, "Billing" selects
        // rbOther. A null subject leaves every button unchecked.
        if (selectedSubject != null) {
            if (selectedSubject.equalsIgnoreCase(rbCrashed.getText().toString())) {
                rbCrashed.setChecked(true);
            } else if (selectedSubject.equalsIgnoreCase(rbNotWorking.getText().toString())) {
                rbNotWorking.setChecked(true);
            } else if (selectedSubject.equalsIgnoreCase(rbDataInaccurate.getText().toString())) {
                rbDataInaccurate.setChecked(true);
            } else if (selectedSubject.equalsIgnoreCase(rbSlow.getText().toString())) {
                rbSlow.setChecked(true);
            } else if (selectedSubject.equalsIgnoreCase(rbPayment.getText().toString())) {
                rbPayment.setChecked(true);
            } else if (selectedSubject.equalsIgnoreCase(rbSuggestions.getText().toString())) {
                rbSuggestions.setChecked(true);
            } else {
                rbOther.setChecked(true);
            }
        }
    }

    private void setListners() {
        // Runs the base sheet's listener setup before adding the confirm handler.
        super.setListeners();
        btnConfirm.setOnClickListener(view -> {
            // With nothing checked a toast is shown and the sheet stays open. Otherwise the first
            // checked button in this order sets subject.
            if (rbCrashed.isChecked() || rbNotWorking.isChecked() || rbDataInaccurate.isChecked()
                    || rbSlow.isChecked() || rbPayment.isChecked() || rbSuggestions.isChecked() || rbOther.isChecked()) {
                if (rbCrashed.isChecked()) {
                    subject = rbCrashed.getText().toString();
                } else if (rbNotWorking.isChecked()) {
                    subject = rbNotWorking.getText().toString();
                } else if (rbDataInaccurate.isChecked()) {
                    subject = rbDataInaccurate.getText().toString();
                } else if (rbSlow.isChecked()) {
                    subject = rbSlow.getText().toString();
                } else if (rbPayment.isChecked()) {
                    subject = rbPayment.getText().toString();
                } else if (rbSuggestions.isChecked()) {
                    subject = rbSuggestions.getText().toString();
                } else {
                    subject = rbOther.getText().toString();
                }
                // The listener receives the displayed label text, not a view id, so the caller can
                // pass it back into getInstance to preselect it.
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(subject);
                }
                dismiss();
            } else {
                ToastUtils.makeToast(getActivity(), "Please Select one option");
            }

        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // ivClose is not declared in this class; it is a field of the base sheet, assigned here
        // from this layout.
        ivClose = view.findViewById(R.id.ivClose);
        // Layout ids map in this order: rb1 crashed, rb2 not working, rb3 data inaccurate, rb4
        // slow, rb5 payment, rb6 suggestions.
        rbCrashed = view.findViewById(R.id.rb1);
        rbNotWorking = view.findViewById(R.id.rb2);
        rbDataInaccurate = view.findViewById(R.id.rb3);
        rbSlow = view.findViewById(R.id.rb4);
        rbPayment = view.findViewById(R.id.rb5);
        rbSuggestions = view.findViewById(R.id.rb6);
        rbOther = view.findViewById(R.id.rbOther);
        btnConfirm = view.findViewById(R.id.btnSend);
    }
}
