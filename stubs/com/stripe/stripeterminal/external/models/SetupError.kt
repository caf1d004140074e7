// Stand-in for a model class of the card-reader SDK (not served): the properties its JSON adapter reads and builds.
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupError(
    val code: String?,
    val declineCode: String?,
    val docUrl: String?,
    val message: String?,
    val param: String?,
    val paymentMethod: PaymentMethod?,
    val paymentMethodType: String?,
    val type: SetupErrorType,
)
