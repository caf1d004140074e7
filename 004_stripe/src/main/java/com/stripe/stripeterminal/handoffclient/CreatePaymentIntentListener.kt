/*
 * Turns the reply to a create-payment-intent RPC into the outcome of a deferred PaymentIntent that
 * awaitPaymentIntent waits on. The base listener, given the proto adapter, calls either the
 * response handler or the exception handler, and both paths settle the same deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions
import kotlinx.coroutines.CompletableDeferred

internal class CreatePaymentIntentListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    ipAdapter: ProtoAdapter<CreatePaymentIntentResponse>,
) : HandoffAidlRpcListener<CreatePaymentIntentResponse>(ipAdapter) {

    override fun handleResponseContent(result: CreatePaymentIntentResponse) {
        // toResult splits the response into Success or Error, so an error carried inside a
        // delivered response still fails the awaiting caller.
        when (val success = with(CreatePaymentIntentResponseExtensions) { result.toResult() }) {
            is CreatePaymentIntentResponseExtensions.CreatePaymentIntentResponseResult.Success -> {
                deferred.complete(success.paymentIntent)
            }
            is CreatePaymentIntentResponseExtensions.CreatePaymentIntentResponseResult.Error -> {
                deferred.completeExceptionally(success.exception)
            }
        }
    }

    override fun handleException(e: TerminalException) {
        // A deferred settles only once, so any later complete call returns false and changes
        // nothing.
        deferred.completeExceptionally(e)
    }
}
