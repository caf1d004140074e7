// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// the build values, the client device type parsed from them and the local IP override capability.
package com.stripe.core.device

import com.stripe.jvmcore.featureflag.FeatureFlagsRepository

/** The build's manufacturer and model. */
data class BuildValues(val manufacturer: String, val model: String)

data class ClientDeviceType(val name: String)

class ClientDeviceTypeParser(private val buildValues: BuildValues) {
    fun parse(): ClientDeviceType = ClientDeviceType("${buildValues.manufacturer} ${buildValues.model}".trim())
}

class LocalIpOverrideCapabilityProvider(val featureFlagsRepository: FeatureFlagsRepository)
