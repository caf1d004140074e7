// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.stripeterminal.dagger;

import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation;
import com.stripe.stripeterminal.internal.common.appinfo.SdkApplicationInformationFactory;

public class ApplicationInfoModule {
    public ApplicationInformation provideApplicationInformation$core_publish(SdkApplicationInformationFactory factory) {
        return factory.create();
    }
}
