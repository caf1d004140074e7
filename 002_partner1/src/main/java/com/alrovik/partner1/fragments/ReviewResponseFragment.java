/*
 * Lets the user type a reply to one review and posts it for the logged-in restaurant. getInstance
 * stores the review as Gson JSON, manageIntents decodes it, initViews shows the reviewer's name
 * and message, and setListeners wires the Send button. sendResponse posts the reply, passes the
 * saved review returned by the server to the listener and then closes the sheet. On failure the
 * sheet stays open.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.LatestReviewModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;


/**
 * Sheet to answer one review. The saved review (with its response) is handed to the dismiss
 * listener.
 */
public class ReviewResponseFragment extends BaseBottomSheet {

    private TextView tvName, tvMessage;
    private EditText etResponse;
    private MaterialButton btnSend;
    private DialogDismissListener dialogDismissListener;
    /**
     * Stays null when the sheet has no arguments. initViews reads it, so it must be set by then,
     * or those reads throw.
     */
    private LatestReviewModel review;

    public static ReviewResponseFragment getInstance(LatestReviewModel review) {
        ReviewResponseFragment fragment = new ReviewResponseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("review", new Gson().toJson(review));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_responce_bottomsheet, container, false);
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        if (getArguments() != null)
            review = new Gson().fromJson(getArguments().getString("review"), LatestReviewModel.class);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        tvName = view.findViewById(R.id.tvName);
        tvMessage = view.findViewById(R.id.tvMessage);
        etResponse = view.findViewById(R.id.etResponse);
        btnSend = view.findViewById(R.id.btnSend);
        tvName.setText(review.first_name);
        tvMessage.setText(review.message);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        btnSend.setOnClickListener(view -> {
            String response = etResponse.getText().toString().trim();
            // The text is trimmed first, so a reply of only spaces counts as empty and is not
            // sent.
            if (Validators.isNullOrEmpty(response)) {
                ToastUtils.makeToast(getActivity(), getString(R.string.enter_response));
            } else {
                sendResponse(response);
            }
        });
    }

    private void sendResponse(String response) {
        progressDialog.show();
        // addPathParameter fills the {id} placeholder appended to the reviews endpoint with this
        // review's id.
        AndroidNetworking.post(ApiEndPoints.reviews + "{id}")
                .addPathParameter("id", review.id)
                .addBodyParameter("restaurant_id", loggedInRestaurant.id)
                .addBodyParameter("responce", response)
                .build()
                .getAsObject(LatestReviewModel.class, new ParsedRequestListener<LatestReviewModel>() {
                    @Override
                    public void onResponse(LatestReviewModel saved) {
                        progressDialog.dismiss();
                        // The listener receives the review object parsed from the server's
                        // response, not the local copy.
                        if (dialogDismissListener != null)
                            dialogDismissListener.onDialogDismiss(saved);
                        dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // The typed text stays in the field, so Send can be pressed again.
                        ToastUtils.makeToast(getActivity(), ApiError.messageOf(anError));
                    }
                });
    }
}
