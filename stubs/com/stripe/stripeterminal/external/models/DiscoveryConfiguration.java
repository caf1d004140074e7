// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): what kind of readers to look for.
package com.stripe.stripeterminal.external.models;

public abstract class DiscoveryConfiguration {
    public final int timeout;
    public final boolean isSimulated;

    DiscoveryConfiguration(int timeout, boolean isSimulated) {
        this.timeout = timeout;
        this.isSimulated = isSimulated;
    }

    public static class BluetoothDiscoveryConfiguration extends DiscoveryConfiguration {
        public BluetoothDiscoveryConfiguration(int timeout, boolean isSimulated) {
            super(timeout, isSimulated);
        }
    }

    public static class UsbDiscoveryConfiguration extends DiscoveryConfiguration {
        public UsbDiscoveryConfiguration(int timeout, boolean isSimulated) {
            super(timeout, isSimulated);
        }
    }

    public static class LocalMobileDiscoveryConfiguration extends DiscoveryConfiguration {
        public LocalMobileDiscoveryConfiguration(boolean isSimulated) {
            super(0, isSimulated);
        }
    }

    public static class HandoffDiscoveryConfiguration extends DiscoveryConfiguration {
        public HandoffDiscoveryConfiguration() {
            super(0, false);
        }
    }
}
