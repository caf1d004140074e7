/*
 * Reacts to a system connectivity broadcast by showing a toast and relaying the state as a local
 * "NetworkChange" broadcast with an isConnected extra.
 */
package com.alrovik.partner1.services_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CheckConnectivity extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // A connected active network takes precedence. A lost connection is reported only when
            // the incoming intent carries EXTRA_NO_CONNECTIVITY as true, so any other broadcast
            // while offline produces neither a toast nor a local broadcast.
            if (isOnline(context)) {
                Intent intent1 = new Intent("NetworkChange");
                Toast.makeText(context, "Internet Connected", Toast.LENGTH_LONG).show();

                //So that we can check via broadcast receiver if internet is back
                intent1.putExtra("isConnected", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Intent intent1 = new Intent("NetworkChange");
                Toast.makeText(context, "Internet Connection Lost", Toast.LENGTH_LONG).show();

                //Let listeners know the connection is gone
                intent1.putExtra("isConnected", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online means an active network exists and its state is CONNECTED. With no active network the
     * result is false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
