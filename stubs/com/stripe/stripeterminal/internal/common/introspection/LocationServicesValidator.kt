// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the location services check, on a context.
package com.stripe.stripeterminal.internal.common.introspection

import android.content.Context
import android.location.LocationManager

class LocationServicesValidator(private val context: Context) {
    val isLocationEnabled: Boolean
        get() = (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.isLocationEnabled == true
}
