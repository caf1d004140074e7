package com.alrovik.partner1.activities;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;

/**
 * The screen shown when a request failed for want of a network connection.
 */
public class NoInternetActivity extends BaseActivity {

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_no_internet);
    }
}
