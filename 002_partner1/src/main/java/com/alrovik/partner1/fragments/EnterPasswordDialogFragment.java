/*
 * Runs a password prompt in a dialog and reports its outcome through an optional
 * DialogDismissListener. In the key/value mode, Confirm first posts the stored restaurant's
 * username and the typed password to the login endpoint, and only a successful login leads to
 * saveSetting. saveSetting sends the one setting, stores the returned restaurant and closes the
 * dialog. When the arguments carry a "title" entry, Confirm skips both requests. Every exit passes
 * through finish, so the listener is told before the dialog goes away.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.HashMap;

/**
 * Confirms a change of one restaurant setting (key = value) with the login password: the password
 * is checked through the login, then the setting is saved and the stored restaurant replaced. The
 * listener gets the new value, or null on cancel. Given a title and a message instead, it only
 * hands back the typed password.
 */
public class EnterPasswordDialogFragment extends DialogFragment {

    /**
     * May stay null; finish checks it, so the dialog still closes when no listener was set.
     */
    private DialogDismissListener dialogDismissListener;
    private AppCompatEditText etPassword;
    private MaterialButton btnConfirm, btnCancel;
    /**
     * Both are filled from the arguments in onViewCreated; value is null when the title/message
     * factory was used.
     */
    private String key, value;
    private final MyApp myApp = MyApp.getInstance();

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog window to the full screen width, while its height follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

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
     * listener.
     */
    public static EnterPasswordDialogFragment getInstance(String key, String title, String message) {
        // Builds on the two-argument factory with a null value and then adds to the same bundle.
        // The presence of "title" is what switches both the header text and the Confirm behaviour.
        EnterPasswordDialogFragment fragment = getInstance(key, null);
        fragment.requireArguments().putString("title", title);
        fragment.requireArguments().putString("message", message);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        key = getArguments().getString("key");
        value = getArguments().getString("value");
        etPassword = view.findViewById(R.id.etPassword);
        // In title mode the message becomes the hint of the password field rather than a separate
        // text.
        if (getArguments().containsKey("title")) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
            etPassword.setHint(getArguments().getString("message"));
        }
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> finish(null));
        btnConfirm.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            // An empty entry is rejected in both modes before anything is returned or sent.
            if (Validators.isNullOrEmpty(password)) {
                etPassword.setError("Please enter password");
                return;
            }
            // Title mode hands the raw password back and sends no request.
            if (getArguments().containsKey("title")) {
                finish(password);
                return;
            }
            // Blocks repeat taps while a request is in flight. Each error path turns the button
            // back on; a success ends in dismiss instead.
            btnConfirm.setEnabled(false);
            // The stored restaurant supplies both the login username and the id whose setting is
            // saved.
            RestaurantUser restaurant = myApp.getMyPreferences().getLoggedInRestaurant();
            AndroidNetworking.post(ApiEndPoints.BASE_URL_WITH_ALROVIK() + "users/login")
                    .addBodyParameter("username", restaurant.username)
                    .addBodyParameter("password", password)
                    .build()
                    .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                        @Override
                        public void onResponse(RestaurantUser response) {
                            // The parsed login response is not used; reaching onResponse is taken
                            // as proof that the password is correct.
                            saveSetting(restaurant.id);
                        }

                        @Override
                        public void onError(ANError anError) {
                            btnConfirm.setEnabled(true);
                            // Every login failure is shown as a wrong password, whatever the error
                            // code.
                            etPassword.setError("Wrong password");
                        }
                    });
        });
    }

    private void saveSetting(String restaurantId) {
        HashMap<String, String> params = new HashMap<>();
        // The body is a one-entry JSON object, e.g. key "a" and value "b" become {"a":"b"}.
        params.put(key, value);
        AndroidNetworking.post(ApiEndPoints.restaurants + restaurantId)
                .addApplicationJsonBody(params)
                .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser response) {
                        // Replacing the stored restaurant with the server's copy lets later reads
                        // of the preferences see the new setting.
                        myApp.getMyPreferences().saveLoggedInRestaurant(response);
                        finish(value);
                    }

                    @Override
                    public void onError(ANError anError) {
                        btnConfirm.setEnabled(true);
                        etPassword.setError("Something went wrong!");
                    }
                });
    }

    /**
     * Notifies first and then dismisses. The result is null from Cancel, the password in title
     * mode, or the saved value.
     */
    private void finish(String result) {
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(result);
        dismiss();
    }
}
