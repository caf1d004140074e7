/*
 * Turns a cancel-payment-intent RPC reply into the result of a CompletableDeferred<PaymentIntent>,
 * which a caller can await with awaitCancelPaymentIntent. The base listener decodes replies with
 * the given adapter. It then hands them to handleResponseContent and hands failures to
 * handleException, and both paths settle the deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions.CancelPaymentIntentResponseResult
import kotlinx.coroutines.CompletableDeferred

/**
 * A listener for [cancelPaymentIntent][HandoffReaderController.cancelPaymentIntent] responses.
 */
internal class CancelPaymentIntentListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    adapter: ProtoAdapter<CancelPaymentIntentResponse>
) : HandoffAidlRpcListener<CancelPaymentIntentResponse>(adapter) {

    /**
     * The extension classifies the reply as Success or Error. The deferred is then completed with
     * the PaymentIntent or failed with the reply's own exception.
     */
    override fun handleResponseContent(result: CancelPaymentIntentResponse) {
        when (val res = with(CancelPaymentIntentResponseExtensions) { result.toResult() }) {
            is CancelPaymentIntentResponseResult.Error -> deferred.completeExceptionally(res.exception)
            is CancelPaymentIntentResponseResult.Success -> deferred.complete(res.paymentIntent)
        }
    }

    /**
     * A failure reported by the base listener fails the deferred, so the awaiting caller throws e.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
