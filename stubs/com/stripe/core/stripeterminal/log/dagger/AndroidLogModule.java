// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.core.stripeterminal.log.dagger;

import com.stripe.jvmcore.logwriter.PlatformLogWriter;

public final class AndroidLogModule {
    public static final AndroidLogModule INSTANCE = new AndroidLogModule();

    public PlatformLogWriter providePlatformLogWriter() {
        return new PlatformLogWriter();
    }
}
