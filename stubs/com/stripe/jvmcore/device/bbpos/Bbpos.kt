// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// a card reader's device info and the repository that reads it when asked.
package com.stripe.jvmcore.device.bbpos

import javax.inject.Provider

interface BbposDeviceInfo

class BbposDeviceInfoRepository(private val deviceInfoProvider: Provider<BbposDeviceInfo>) {
    val deviceInfo: BbposDeviceInfo get() = deviceInfoProvider.get()
}
