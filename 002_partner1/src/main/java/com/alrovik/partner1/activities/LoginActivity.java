/*
 * Logs in one of two sides, each against its own endpoint, and stores the result in preferences
 * before opening HomeActivity on a cleared task. The chosen side lives in loginType, which is set
 * by the two tabs or by the LOGIN_TYPE extra, and login branches on it. The merchant call stores
 * tokens, the merchant, the first business and the admin role; the restaurant call stores the user
 * and its site settings. Forgot-password sends only the email. Each of the three requests shows
 * the progress dialog first and dismisses it in both callbacks, with errors going through
 * showError.
 */
package com.alrovik.partner1.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.Merchant;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Logs in the restaurant side (ordering service) or the merchant side (payment service), and
 * resets a forgotten password.
 */
public class LoginActivity extends BaseActivity {

    public static final String LOGIN_TYPE = "login_type";
    public static final String TYPE_RESTAURANT = "restaurant";
    public static final String TYPE_MERCHANT = "merchant";

    private LinearLayout llLoginRestaurant, llLoginPaymentService;
    private View vUnderlineRestaurant, vUnderlinePaymentService;
    private EditText etEmail, etPassword;
    private MaterialButton btnLogin, btnForgotPassword;
    /**
     * Defaults to restaurant until selectType runs from initViews.
     */
    private String loginType = TYPE_RESTAURANT;

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        llLoginRestaurant = findViewById(R.id.llLoginRestaurant);
        llLoginPaymentService = findViewById(R.id.llLoginPaymentService);
        vUnderlineRestaurant = findViewById(R.id.vUnderlineRestaurant);
        vUnderlinePaymentService = findViewById(R.id.vUnderlinePaymentService);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnForgotPassword = findViewById(R.id.btnForgotPassword);

        llLoginRestaurant.setOnClickListener(v -> selectType(TYPE_RESTAURANT));
        llLoginPaymentService.setOnClickListener(v -> selectType(TYPE_MERCHANT));
        btnLogin.setOnClickListener(v -> login());
        btnForgotPassword.setOnClickListener(v -> forgotPassword());
        String type = getIntent().getStringExtra(LOGIN_TYPE);
        // An unknown extra value is stored as it is; then neither underline shows, and login
        // treats it as restaurant, because only the merchant value is checked.
        selectType(type != null ? type : TYPE_RESTAURANT);
    }

    private void selectType(String type) {
        loginType = type;
        // INVISIBLE rather than GONE keeps the hidden underline's space, so the tabs don't shift
        // when switching.
        vUnderlineRestaurant.setVisibility(TYPE_RESTAURANT.equals(type) ? View.VISIBLE : View.INVISIBLE);
        vUnderlinePaymentService.setVisibility(TYPE_MERCHANT.equals(type) ? View.VISIBLE : View.INVISIBLE);
    }

    private void login() {
        // The email is trimmed but the password is not, so spaces inside or around a password are
        // sent as typed.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Both fields must be non-empty before any request is sent.
        if (Validators.isNullOrEmpty(email) || Validators.isNullOrEmpty(password)) {
            ToastUtils.makeToast(this, getString(R.string.enter_email_and_password));
            return;
        }
        progressDialog.show();
        if (TYPE_MERCHANT.equals(loginType)) {
            AndroidNetworking.post(ApiEndPoints.MERCHANT_LOGIN)
                    .addBodyParameter("email", email)
                    .addBodyParameter("password", password)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Gson gson = new Gson();
                            // Tokens are saved first; optString gives an empty string when a key
                            // is missing.
                            myApp.getMyPreferences().saveBusinessToken(response.optString("token"), response.optString("refresh_token"));
                            myApp.getMyPreferences().saveLoggedInMerchant(gson.fromJson(response.optJSONObject("merchant").toString(), Merchant.class));
                            // Only the first business in the array is kept; with a missing or
                            // empty array, no business is saved.
                            JSONObject business = response.optJSONArray("businesses") != null ? response.optJSONArray("businesses").optJSONObject(0) : null;
                            if (business != null) {
                                myApp.getMyPreferences().saveMerchantBusinesses(gson.fromJson(business.toString(), MerchantBusinesses.class));
                            }
                            // Every merchant login starts with the admin role; HomeActivity's
                            // supervisor check can change it later.
                            myApp.getMyPreferences().saveMerchantRole(Constants.ROLE_MERCHANT_ADMIN);
                            openHome();
                        }

                        @Override
                        public void onError(ANError anError) {
                            showError(anError);
                        }
                    });
        } else {
            // The restaurant login sends the email field under the key "username".
            AndroidNetworking.post(ApiEndPoints.BASE_URL_WITH_ALROVIK() + "users/login")
                    .addBodyParameter("username", email)
                    .addBodyParameter("password", password)
                    .build()
                    .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                        @Override
                        public void onResponse(RestaurantUser response) {
                            progressDialog.dismiss();
                            myApp.getMyPreferences().saveLoggedInRestaurant(response);
                            // The site settings that came with the user are stored on their own as
                            // well.
                            myApp.getMyPreferences().saveSiteSettings(response.site_setting);
                            openHome();
                        }

                        @Override
                        public void onError(ANError anError) {
                            showError(anError);
                        }
                    });
        }
    }

    private void forgotPassword() {
        String email = etEmail.getText().toString().trim();
        if (Validators.isNullOrEmpty(email)) {
            ToastUtils.makeToast(this, getString(R.string.enter_email));
            return;
        }
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.forgot_password)
                .addBodyParameter("email", email)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // Any successful response opens the success screen, and this login screen
                        // stays beneath it.
                        startActivity(new Intent(LoginActivity.this, ForgetPasswordSuccessActivity.class));
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    private void showError(ANError anError) {
        progressDialog.dismiss();
        // Dismisses the dialog first, so every failed request clears the progress indicator before
        // the message appears.
        ToastUtils.makeLongToast(this, ApiError.messageOf(anError));
    }

    private void openHome() {
        // Clearing the task means Back from the home screen can't return to this login screen.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
