// Stand-in for the card-reader SDK's setup intent (not served): its id.
package com.stripe.stripeterminal.external.models

data class SetupIntent(val id: String?)
