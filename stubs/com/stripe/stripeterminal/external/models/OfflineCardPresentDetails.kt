// Stand-in for a model class of the card-reader SDK (not served): the properties its JSON adapter reads and builds.
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineCardPresentDetails(
    val brand: String? = null,
    val expMonth: Int = 0,
    val expYear: Int = 0,
    val last4: String? = null,
    val readMethod: String? = null,
    val cardholderName: String? = null,
    val receiptDetails: ReceiptDetails? = null,
    val preferredLocales: List<String> = emptyList(),
)
