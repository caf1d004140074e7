// Stand-in for the card-reader SDK's payment intent (not served): its id.
package com.stripe.stripeterminal.external.models

data class PaymentIntent(val id: String?)
