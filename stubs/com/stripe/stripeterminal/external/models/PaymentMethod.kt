// Stand-in for a model class of the card-reader SDK (not served): the properties its JSON adapter reads and builds.
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMethod(
    val id: String,
    val cardDetails: CardDetails? = null,
    val cardPresentDetails: CardPresentDetails? = null,
    val created: Long = 0L,
    val customer: String? = null,
    val livemode: Boolean = false,
    val metadata: Map<String, String>? = null,
    val type: PaymentMethodType? = null,
    val interacPresentDetails: CardPresentDetails? = null,
    val wechatPayDetails: WechatPayDetails? = null,
)
