/*
 * Requests a MOTO payment link for the typed amount and opens the link the server returns inside
 * an embedded WebView with JavaScript on. The amount can be prefilled from the fragment arguments.
 * Send validates it, hides the keyboard and posts the amount together with the current business's
 * name, statement texts and id. On success the amount field is cleared and the WebView is shown
 * with its spinner until the page finishes loading. On failure a snackbar asks the user to try
 * again.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * MOTO (mail or telephone order) payment: a payment link is made for the amount and its payment
 * page opens here, where the staff type in the card details the customer gives over the phone.
 */
public class MotoPaymentFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    private EditText etAmount;
    private MaterialButton btnSend;
    private WebView webView;
    private ProgressBar progressWebView;

    public static MotoPaymentFragment getInstance() {
        return new MotoPaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moto_payment, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        etAmount = view.findViewById(R.id.etAmount);
        btnSend = view.findViewById(R.id.btnSend);
        webView = view.findViewById(R.id.webView);
        progressWebView = view.findViewById(R.id.progressWebView);
        // The watcher formats the amount with thousands separators, which is why every later read
        // of the field strips commas.
        etAmount.addTextChangedListener(new MoneyTextWatcher(etAmount));
        // JavaScript is enabled so the loaded payment page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressWebView.setVisibility(View.GONE);
            }
        });
        // Prefills only when the caller passed a total amount string; otherwise the field starts
        // empty.
        if (getArguments() != null && getArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT) != null) {
            etAmount.setText(getArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT));
        }
        btnSend.setOnClickListener(v -> {
            if (Validators.isNullOrEmpty(etAmount.getText().toString())) {
                etAmount.setError("Please enter amount");
                etAmount.requestFocus();
            } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) <= 0.3f) {
                etAmount.setError("Amount should be greater than 0.30");
                etAmount.requestFocus();
            } else {
                CommonFunctions.hideKeyboard(getActivity(), etAmount);
                createMotoPayment();
            }
        });
    }

    private void createMotoPayment() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", "");
        hashMap.put("moto", "1");
        // Sent without commas, so "1,250.00" goes out as "1250.00".
        hashMap.put("amount", etAmount.getText().toString().replace(",", ""));
        // merchantBusiness comes from the base class and must be set before Send is tapped, since
        // its name, statement texts and id are read here.
        hashMap.put("name", merchantBusiness.name);
        hashMap.put("device_id", myApp.getMyPreferences().getUserFCMToken());
        hashMap.put("description", merchantBusiness.statement_description);
        hashMap.put("descriptor", merchantBusiness.statement_descriptor);
        hashMap.put("business_id", merchantBusiness.id);
        hashMap.put("order_id", "");
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.payment_message)
                .addQueryParameter(hashMap).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // With the field cleared, another tap on Send fails validation until a new amount
                // is typed.
                etAmount.setText(null);
                // The spinner is shown before loadUrl so it covers the wait until onPageFinished
                // hides it.
                progressWebView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // optString yields an empty string instead of throwing when payment_link is
                // missing from the response.
                webView.loadUrl(response.optString("payment_link"));
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Something went wrong, please try again.");
                anError.printStackTrace();
            }
        });
    }
}
