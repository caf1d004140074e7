// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): where a connected reader is registered.
package com.stripe.stripeterminal.external.models;

public abstract class ConnectionConfiguration {
    public final String locationId;

    ConnectionConfiguration(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Takes only a location here; the SDK 3.x constructor also takes auto-reconnect options.
     */
    public static class BluetoothConnectionConfiguration extends ConnectionConfiguration {
        public BluetoothConnectionConfiguration(String locationId) {
            super(locationId);
        }
    }

    public static class UsbConnectionConfiguration extends ConnectionConfiguration {
        public UsbConnectionConfiguration(String locationId) {
            super(locationId);
        }
    }

    public static class LocalMobileConnectionConfiguration extends ConnectionConfiguration {
        public LocalMobileConnectionConfiguration(String locationId) {
            super(locationId);
        }
    }

    public static class HandoffConnectionConfiguration extends ConnectionConfiguration {
        public HandoffConnectionConfiguration() {
            super(null);
        }
    }
}
