package com.alrovik.partner1.base;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.common.CommonFunctions;

/**
 * Base of the app's activities: onCreate sets the layout (setXML) and then binds the views
 * (initViews), which creates the progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected MyApp myApp;
    protected AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApp.getInstance();
        // The layout must be set before initViews looks up views in it. myApp is assigned first so
        // that both overrides can use it.
        setXML();
        initViews();
    }

    protected void setXML() {
    }

    /**
     * Overrides must call super, or progressDialog is never created.
     */
    protected void initViews() {
        progressDialog = CommonFunctions.customProgressDialog(this, "Loading...");
    }
}
