/*
 * Shows a no-connection screen that closes itself when a local broadcast with the "NetworkChange"
 * action carries isConnected set to true. The receiver is registered when the layout is set and
 * unregistered in onDestroy, so it listens only while this activity exists.
 */
package com.alrovik.partner1.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;

/**
 * The screen shown when a request failed for want of a network connection; it closes when
 * CheckConnectivity reports the network back.
 */
public class NoInternetActivity extends BaseActivity {

    /**
     * Anonymous inner class, so it holds a reference to this activity and can call finish
     * directly.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so only an explicit true closes the screen; false or
            // absent leaves it open.
            if (intent.getBooleanExtra("isConnected", false)) finish();
        }
    };

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_no_internet);
        // Registered here rather than in onResume, so a reconnect that arrives while the screen is
        // in the background still closes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("NetworkChange"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the LocalBroadcastManager singleton stops holding
        // the receiver, and through it this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
