// Stand-in for the card-reader SDK's reader (not served): its id.
package com.stripe.stripeterminal.external.models

open class Reader(val id: String? = null)
