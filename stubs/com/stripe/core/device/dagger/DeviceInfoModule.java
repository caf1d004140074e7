// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.core.device.dagger;

import com.stripe.core.device.BuildValues;
import com.stripe.core.device.ClientDeviceType;
import com.stripe.core.device.ClientDeviceTypeParser;

public final class DeviceInfoModule {
    public static final DeviceInfoModule INSTANCE = new DeviceInfoModule();

    public ClientDeviceTypeParser provideClientDeviceTypeParser$device_release(BuildValues buildValues) {
        return new ClientDeviceTypeParser(buildValues);
    }

    public ClientDeviceType provideClientDeviceType$device_release(ClientDeviceTypeParser parser) {
        return parser.parse();
    }
}
