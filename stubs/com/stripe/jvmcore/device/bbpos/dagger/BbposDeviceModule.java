// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.jvmcore.device.bbpos.dagger;

import com.stripe.jvmcore.device.bbpos.BbposDeviceInfo;
import com.stripe.jvmcore.device.bbpos.BbposDeviceInfoRepository;

import javax.inject.Provider;

public final class BbposDeviceModule {
    public static final BbposDeviceModule INSTANCE = new BbposDeviceModule();

    public BbposDeviceInfoRepository provideBbposDeviceInfoRepository(Provider<BbposDeviceInfo> deviceInfoProvider) {
        return new BbposDeviceInfoRepository(deviceInfoProvider);
    }
}
