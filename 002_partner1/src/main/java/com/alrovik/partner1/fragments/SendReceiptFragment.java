/*
 * Dialog that sends a card transaction's receipt either to email addresses or to a mobile number.
 * getInstance stores the transaction as JSON in the arguments. onViewCreated parses it back, then
 * calls initViews and then setListeners; setListeners needs both the bound views and the parsed
 * transaction. Confirm checks the input and posts it to MERCHANT_SEND_RECEIPT. On success the
 * dismiss listener gets the entered text and the dialog closes; cancel passes null instead.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.MerchantCardTransaction;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

public class SendReceiptFragment extends DialogFragment {
    private AppCompatEditText etEmail;
    private MerchantCardTransaction merchantCardTransaction;
    private TextView tvInfo;
    private TabLayout tabsLayout;
    private DialogDismissListener dialogDismissListener;
    /**
     * Taken from the application singleton when the fragment is constructed; it is used for the
     * business id in the request path.
     */
    private MyApp myApp = MyApp.getInstance();
    private ProgressBar progressSendReceipt;
    private MaterialButton btnConfirm, btnCancel;

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. It makes the dialog full width
        // while the height wraps its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static SendReceiptFragment getInstance(MerchantCardTransaction totalAmount) {
        SendReceiptFragment dialogFragment = new SendReceiptFragment();
        Bundle bundle = new Bundle();
        // The transaction travels as a JSON string under "card_object", the key onViewCreated
        // reads back.
        bundle.putString("card_object", new Gson().toJson(totalAmount));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * This listener is optional. It receives null when the user cancels and the entered text after
     * a successful send.
     */
    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must hold "card_object", so instances are expected to come from
        // getInstance.
        merchantCardTransaction = new Gson().fromJson(getArguments().getString("card_object"), MerchantCardTransaction.class);
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        try {
            progressSendReceipt = view.findViewById(R.id.progress_send_receipt);
            btnConfirm = view.findViewById(R.id.btnConfirm);
            btnCancel = view.findViewById(R.id.btnCancel);
            etEmail = view.findViewById(R.id.etIP);
            tvInfo = view.findViewById(R.id.tvInfo);
            tabsLayout = view.findViewById(R.id.tabsLayout);
            tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 0 takes email addresses and any other tab takes a phone number.
                    // Switching tabs clears the field, including a prefilled email, and shows the
                    // info text only for email.
                    if (tab.getPosition() == 0) {
                        tvInfo.setVisibility(View.VISIBLE);
                        etEmail.setText("");
                        etEmail.setHint(getString(R.string.deliver_to));
                        etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else {
                        tvInfo.setVisibility(View.GONE);
                        etEmail.setText("");
                        etEmail.setHint("Enter your mobile number");
                        etEmail.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            etEmail.requestFocus();
            // Prefills the transaction's email when it has one and puts the cursor at the end.
            if (!Validators.isNullOrEmpty(merchantCardTransaction.email)) {
                etEmail.setText(merchantCardTransaction.email);
                etEmail.setSelection(etEmail.length());
            }
            btnConfirm.setOnClickListener(view -> {
                etEmail.setError(null);
                // Empty input is rejected with a message that matches the selected tab.
                if (etEmail.getText().toString().isEmpty()) {
                    etEmail.setError((tabsLayout.getSelectedTabPosition() == 0 ? "Please enter email" : "Please enter mobile number"));
                } else {
                    boolean isValidEmail = true;
                    for (String email : etEmail.getText().toString().split(",")) {
                        if (!Validators.isEmail(email)) {
                            isValidEmail = false;
                        }
                    }

                    // The email check blocks sending only on tab 0. On the phone tab its result is
                    // ignored, so any non-empty text is sent.
                    if (!isValidEmail && tabsLayout.getSelectedTabPosition() == 0) {
                        etEmail.setError("Please enter valid email");
                    } else {
                        sendReceipt(merchantCardTransaction);
                    }
                }
            });
            btnCancel.setOnClickListener(view -> {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(null);
                }
                dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendReceipt(MerchantCardTransaction merchantTransaction) {
        try {
            progressSendReceipt.setVisibility(View.VISIBLE);
            // The selected tab picks the query key, "email" or "mobile_number".
            String type = (tabsLayout.getSelectedTabPosition() == 0 ? "email" : "mobile_number");
            AndroidNetworking.post(ApiEndPoints.MERCHANT_SEND_RECEIPT)
                    .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                    .addPathParameter("id", merchantTransaction.id)
                    .addQueryParameter(type, TextUtils.join(",", etEmail.getText().toString().split(",")))
                    .build().getAsObject(MerchantCardTransaction.class, new ParsedRequestListener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // A null parsed response shows a failure toast and leaves the dialog open.
                        if (response != null) {
                            ToastUtils.makeLongToast(getActivity(), "Receipt sent successfully");
                            progressSendReceipt.setVisibility(View.GONE);
                            if (dialogDismissListener != null) {
                                dialogDismissListener.onDialogDismiss(etEmail.getText().toString());
                            }
                            dismiss();
                        } else {
                            ToastUtils.makeLongToast(getActivity(), "Receipt could not sent");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        progressSendReceipt.setVisibility(View.GONE);
                        // Tries to read the error body as ApiError and shows its message if there
                        // is one, otherwise a generic failure toast. The dialog stays open so the
                        // user can try again.
                        ApiError apiError = anError.getErrorAsObject(ApiError.class);
                        if (apiError != null && !Validators.isNullOrEmpty(apiError.getMessage())) {
                            ToastUtils.makeLongToast(getActivity(), apiError.getMessage());
                        } else {
                            ToastUtils.makeLongToast(getActivity(), "Receipt could not sent");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
