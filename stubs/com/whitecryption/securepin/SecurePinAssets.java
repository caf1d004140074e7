// Stand-in for the native PIN entry library's asset loader (a native library, not served): enabling
// records the context only; the native getPin that would use the assets is not there.
package com.whitecryption.securepin;

import android.content.Context;

public final class SecurePinAssets {
    private static Context enabledContext;

    private SecurePinAssets() {
    }

    public static void enable(Context context) {
        enabledContext = context;
    }
}
