// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the application's information.
package com.stripe.jvmcore.terminal.appinfo

data class ApplicationInformation(val packageName: String, val versionName: String?)
