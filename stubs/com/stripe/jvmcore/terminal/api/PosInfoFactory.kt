// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the point-of-sale info factory, on the application's information.
package com.stripe.jvmcore.terminal.api

import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation

class PosInfoFactory(val appInfo: ApplicationInformation)
