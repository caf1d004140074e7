/*
 * Exposes internet availability as a LiveData<Boolean> for observers to watch. While the LiveData
 * has active observers, it follows the system's default network through a NetworkCallback. The
 * nested receiver computes the state from the active-network check instead and hands it to a
 * listener, which NetworkChangeForwarder uses to push the value into this LiveData through
 * forwardValue.
 */
package com.alrovik.partner1.services_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.lifecycle.LiveData;

public class NetworkWatcher extends LiveData<Boolean> {
    private final Context context;
    private ConnectivityManager connectivityManager;
    private NetworkRequest networkRequest;
    private ConnectivityManager.NetworkCallback networkCallback;
    private NetworkStateWatcherReceiver networkStateWatcherReceiver;

    public NetworkWatcher(Context context) {
        this.context = context;
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        // Both callbacks use postValue because ConnectivityManager calls them off the main thread.
        // onLost always reports false, and onCapabilitiesChanged reports true only when the
        // network has both INTERNET and VALIDATED, so a connected but unvalidated network such as
        // one behind a captive portal reads false.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                postValue(false);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                boolean isNetworkOkay = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                postValue(isNetworkOkay);
            }
        };
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build();
    }

    /**
     * This is the package-private entry point for NetworkChangeForwarder. postValue may be called
     * from any thread, and when several values are posted before the main thread runs, only the
     * last one is delivered.
     */
    void forwardValue(Boolean value) {
        super.postValue(value);
    }

    /**
     * Registering here and unregistering in onInactive pairs every registration with one removal.
     * The callback follows whichever network the system currently uses as its default.
     */
    protected void onActive() {
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    protected void onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    final static class NetworkStateWatcherReceiver extends BroadcastReceiver {

        public NetworkStateWatcherReceiver() {
        }

        interface OnNetworkChangedListener {
            void onNetworkChangedListener(boolean isConnectionAvailable);
        }

        private OnNetworkChangedListener onNetworkChangedListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, broadcasts are ignored. Connected means an active network
            // exists and reports isConnected.
            if (onNetworkChangedListener != null) {
                boolean isConnected = isConnected(context);
                onNetworkChangedListener.onNetworkChangedListener(isConnected);
            }
        }

        private boolean isConnected(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        public void setOnNetworkChangedListener(OnNetworkChangedListener onNetworkChangedListener) {
            this.onNetworkChangedListener = onNetworkChangedListener;
        }
    }
}
