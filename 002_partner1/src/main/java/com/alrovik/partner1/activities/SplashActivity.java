package com.alrovik.partner1.activities;

import android.content.Intent;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.printer.IMinPrinterUtils;
import com.alrovik.partner1.storageutils.MyPreferences;

/**
 * The launcher: sets up the iMin printer when it is the default printer (the printers screen
 * restarts here after a change), then opens the home screen when a restaurant or a merchant is logged in, else the login.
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
        // The stored default printer name must be non-null here. The match ignores case and
        // accepts "imin" anywhere in the name.
        if (preferences.getDefaultPrinter().toLowerCase().contains("imin"))
            myApp.iMinPrinterUtils = new IMinPrinterUtils(getApplicationContext());
        boolean loggedIn = preferences.getLoggedInRestaurant() != null || preferences.getLoggedInMerchant() != null;
        startActivity(new Intent(this, loggedIn ? HomeActivity.class : LoginActivity.class));
        // Finishing takes the splash off the back stack, so Back from home or login does not
        // return here.
        finish();
    }
}
