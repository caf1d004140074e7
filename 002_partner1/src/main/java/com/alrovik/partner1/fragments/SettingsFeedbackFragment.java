/*
 * Collects a feedback subject and a problem description and posts them, with the restaurant id, to
 * the app feedback endpoint. Tapping the subject row opens the subject bottom sheet with the
 * current choice, and its result is stored and shown. Submit checks the subject and then the text
 * before sending. A successful reply clears the text and shows a thank-you message.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.network.ApiEndPoints;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends feedback about the app: a subject picked from the subject sheet and the problem text.
 */
public class SettingsFeedbackFragment extends BaseFragment {

    private LinearLayout llMainLayout, llFeedbackSubject;
    private TextView tvFeedbackSubject;
    private AppCompatEditText etFeedbackProblem;
    private MaterialButton btnSubmit;
    /**
     * Null until a subject is picked from the sheet; it is passed back to the sheet so the sheet
     * can start from the current choice.
     */
    private String subject;

    public static SettingsFeedbackFragment getInstance() {
        return new SettingsFeedbackFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_feedback, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        llFeedbackSubject = view.findViewById(R.id.llFeedbackSubject);
        tvFeedbackSubject = view.findViewById(R.id.tvFeedbackSubject);
        etFeedbackProblem = view.findViewById(R.id.etFeedbackProblem);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        ImageView ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());

        llFeedbackSubject.setOnClickListener(v -> {
            SettingsFeedbackSubjectBottomSheetFragment sheet = SettingsFeedbackSubjectBottomSheetFragment.getInstance(subject);
            sheet.show(getChildFragmentManager(), "feedback_subject");
            sheet.setDialogDismissListener(o -> {
                // The sheet's result is cast to String and shown as it is; a null result clears
                // the subject.
                subject = (String) o;
                tvFeedbackSubject.setText(subject);
            });
        });
        btnSubmit.setOnClickListener(v -> sendFeedback());
    }

    private void sendFeedback() {
        // The text is trimmed first, so text made only of spaces counts as empty.
        String problem = etFeedbackProblem.getText().toString().trim();
        // The subject is checked before the text, so when both are missing only the snackbar about
        // the subject appears.
        if (Validators.isNullOrEmpty(subject)) {
            CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Please select a subject");
            return;
        }
        if (Validators.isNullOrEmpty(problem)) {
            etFeedbackProblem.setError("Please describe the problem");
            return;
        }
        // Sent as a JSON body of three strings: restaurant_id, subject and message.
        HashMap<String, String> params = new HashMap<>();
        params.put("restaurant_id", loggedInRestaurant.id);
        params.put("subject", subject);
        params.put("message", problem);
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.app_feedback)
                .addApplicationJsonBody(params)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // Only the problem text is cleared; the chosen subject stays for another
                        // message.
                        etFeedbackProblem.setText("");
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Thank you for your feedback");
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // On failure the text is kept, so it can be sent again.
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Something went wrong!");
                    }
                });
    }
}
