package com.stripe.stripeterminal.handoffclient

import android.content.Context

/**
 * An implementation of [ReaderVersionCheckProvider] that uses an Android Context object to get the current reader app's version code.
 */
class DefaultReaderVersionCheckProvider(private val context: Context) : ReaderVersionCheckProvider {
    /**
     * Legacy means versionCode lies in 2000000..2270199 inclusive. Any failure, such as the
     * package not being installed, also counts as legacy.
     */
    override val isLegacyVersion: Boolean
        get() = runCatching {
            context.getPackageManager().getPackageInfo("com.stripe.reader", 0)
                .versionCode.let { it in 2000000..2270199 }
        }.getOrDefault(true)
}
