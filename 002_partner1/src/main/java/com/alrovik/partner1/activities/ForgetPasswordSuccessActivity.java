/*
 * Confirms a finished password reset and sends the user back to login: its button starts
 * LoginActivity as a fresh task, clearing the back stack.
 */
package com.alrovik.partner1.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;

public class ForgetPasswordSuccessActivity extends BaseActivity {

    private MaterialButton btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and uses btnLogin, which initViews must have assigned by then.
        setListeners();
    }

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_forget_password_success);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnLogin = findViewById(R.id.btnLogin);
    }

    private void setListeners() {
        // NEW_TASK together with CLEAR_TASK empties the task, so pressing back from login cannot
        // return to the reset screens.
        btnLogin.setOnClickListener(view -> startActivity(new Intent(ForgetPasswordSuccessActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)));
    }

}
