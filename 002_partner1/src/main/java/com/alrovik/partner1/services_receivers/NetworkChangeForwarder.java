package com.alrovik.partner1.services_receivers;

/* Forwards connectivity changes from the receiver listener to the watcher's value */

public final  class NetworkChangeForwarder  implements NetworkWatcher.NetworkStateWatcherReceiver.OnNetworkChangedListener {
    /**
     * Every change the receiver reports is posted straight to this watcher.
     */
    public final NetworkWatcher watcher;

    public NetworkChangeForwarder(NetworkWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onNetworkChangedListener(boolean isConnectionAvailable) {
        // Goes through forwardValue because postValue on LiveData is not reachable from outside
        // its subclass.
        this.watcher.forwardValue(isConnectionAvailable);
    }
}
