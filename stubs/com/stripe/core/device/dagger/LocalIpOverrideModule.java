// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.core.device.dagger;

import com.stripe.core.device.LocalIpOverrideCapabilityProvider;
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository;

public final class LocalIpOverrideModule {
    public static final LocalIpOverrideModule INSTANCE = new LocalIpOverrideModule();

    public LocalIpOverrideCapabilityProvider provideLocalIpOverrideCapabilityProvider(
            FeatureFlagsRepository featureFlagsRepository) {
        return new LocalIpOverrideCapabilityProvider(featureFlagsRepository);
    }
}
