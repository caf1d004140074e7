/*
 * Turns a next-actions query reply into the outcome of confirming a payment by completing a
 * CompletableDeferred<PaymentIntent>, which awaitConfirmPayment can wait on. The fields are
 * checked in priority order: a payment intent first, then a decline error, then a next-actions
 * error.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.toTerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import kotlinx.coroutines.CompletableDeferred

/**
 * A listener for the payment intent next actions queried while confirming a payment.
 */
internal class ConfirmPaymentResultListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    adapter: ProtoAdapter<QueryPaymentIntentNextActionsResponse>
) : HandoffAidlRpcListener<QueryPaymentIntentNextActionsResponse>(adapter) {

    override fun handleResponseContent(result: QueryPaymentIntentNextActionsResponse) {
        // When an intent is present it is converted and returned, and any error fields in the same
        // reply are ignored.
        if (result.payment_intent != null) {
            deferred.complete(ProtoConverter.toSdkPaymentIntent(result.payment_intent!!))
        } else if (result.decline_response?.error != null) {
            deferred.completeExceptionally(
                with(ProtoConverter) { result.decline_response?.error.toTerminalException() }
            )
        } else if (result.next_actions_error != null) {
            deferred.completeExceptionally(result.next_actions_error!!.toTerminalException())
        }
    }

    /**
     * RPC-level failures fail the deferred directly.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
