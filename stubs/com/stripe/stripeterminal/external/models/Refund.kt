// Stand-in for a model class of the card-reader SDK (not served): the properties its JSON adapter reads and builds.
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Refund(
    val id: String,
    val amount: Long?,
    val chargeId: String?,
    val currency: String?,
    val description: String?,
    val metadata: Map<String, String>?,
    val paymentIntentId: String?,
    val reason: String?,
    val created: Long?,
    val status: String?,
    val balanceTransaction: String?,
    val failureBalanceTransaction: String?,
    val failureReason: String?,
    val receiptNumber: String?,
    val sourceTransferReversal: String?,
    val transferReversal: String?,
    val paymentMethodDetails: PaymentMethodDetails? = null,
)
