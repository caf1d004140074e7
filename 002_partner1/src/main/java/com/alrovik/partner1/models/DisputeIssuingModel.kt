/*
 * Holds one dispute record as a data class whose properties all have defaults, so it can be built
 * empty and filled in later.
 */
package com.alrovik.partner1.models

/**
 * Only txn_id is read-only and can change only through copy; card_id defaults to an empty string,
 * and every other property defaults to null.
 */
data class DisputeIssuingModel (
    val txn_id: String = "",
    var card_id: String = "",
    var description: String? = null,
    var return_description: String? = null,
    var reason: String? = null,
    var explanation: String? = null,

    var expected_at: String? = null,
    var canceled_at: String? = null,
    var canceled_reason: String? = null,

    var attempted_returned_at: String? = null,
    var returned_at: String? = null,
    var received_at: String? = null,
    var product_description: String? = null,
    var cancellation_reason: String? = null,

    var product_type: String? = null,
    var return_status: String? = null,

    var issuing_transaction_id: String? = null,
    var cancellation_policy_provided: Boolean? = null,

    var proof_of_original_document: String? = null,

)
