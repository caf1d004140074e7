// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the factory of the application's information, from a context.
package com.stripe.stripeterminal.internal.common.appinfo

import android.content.Context
import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation

class SdkApplicationInformationFactory(private val context: Context) {
    fun create(): ApplicationInformation = ApplicationInformation(
        context.packageName,
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull(),
    )
}
