package com.alrovik.partner1.activities;

import android.content.Intent;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.storageutils.MyPreferences;

/**
 * The launcher: opens the home screen when a restaurant or a merchant is logged in, else the login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        super.initViews();
        MyPreferences preferences = myApp.getMyPreferences();
        boolean loggedIn = preferences.getLoggedInRestaurant() != null || preferences.getLoggedInMerchant() != null;
        startActivity(new Intent(this, loggedIn ? HomeActivity.class : LoginActivity.class));
        finish();
    }
}
