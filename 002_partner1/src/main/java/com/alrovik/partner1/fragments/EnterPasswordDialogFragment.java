package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Changes one of the restaurant's settings (key = value) once the restaurant's password is
 * given, and stores the restaurant the server returns. The listener is told when the dialog
 * ends, changed or not (the key on a change, null on cancel). Given a title and a message instead,
 * it only hands back the typed password.
 */
public class EnterPasswordDialogFragment extends DialogFragment {

    private DialogDismissListener dialogDismissListener;
    private EditText etPassword;

    public static EnterPasswordDialogFragment getInstance(String key, String value) {
        EnterPasswordDialogFragment fragment = new EnterPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks for a password under a title and a message and hands the typed password to the
     * listener, without a request (the caller sends it, as the refund does).
     */
    public static EnterPasswordDialogFragment getInstance(String key, String title, String message) {
        EnterPasswordDialogFragment fragment = getInstance(key, null);
        fragment.requireArguments().putString("title", title);
        fragment.requireArguments().putString("message", message);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etPassword = view.findViewById(R.id.etPassword);
        if (requireArguments().containsKey("title")) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(requireArguments().getString("title"));
            etPassword.setHint(requireArguments().getString("message"));
        }
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> finish(null));
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String password = etPassword.getText().toString();
        if (Validators.isNullOrEmpty(password)) {
            ToastUtils.makeToast(getActivity(), "Please enter password");
            return;
        }
        if (requireArguments().containsKey("title")) {
            finish(password);
            return;
        }
        String key = requireArguments().getString("key");
        HashMap<String, String> body = new HashMap<>();
        body.put(key, requireArguments().getString("value"));
        body.put("password", password);
        AndroidNetworking.post(ApiEndPoints.restaurants + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().id)
                .addApplicationJsonBody(body)
                .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser restaurant) {
                        MyApp.getInstance().getMyPreferences().saveLoggedInRestaurant(restaurant);
                        finish(key);
                    }

                    @Override
                    public void onError(ANError anError) {
                        String message = anError.getErrorDetail();
                        try {
                            message = new JSONObject(anError.getErrorBody()).getString("message");
                        } catch (Exception ignored) {
                        }
                        ToastUtils.makeToast(getActivity(), message);
                    }
                });
    }

    private void finish(String result) {
        dismissAllowingStateLoss();
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(result);
    }
}
