// Stand-in for the card-reader SDK's reader (not served): its id, serial number and label.
package com.stripe.stripeterminal.external.models

open class Reader(val id: String? = null, val serialNumber: String? = null, val label: String? = null)
