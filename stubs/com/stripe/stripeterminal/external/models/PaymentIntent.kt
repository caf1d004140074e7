// Stand-in for the card-reader SDK's payment intent (not served): its id, client secret and status.
package com.stripe.stripeterminal.external.models

data class PaymentIntent(
    val id: String?,
    val clientSecret: String? = null,
    val status: PaymentIntentStatus? = null,
)
