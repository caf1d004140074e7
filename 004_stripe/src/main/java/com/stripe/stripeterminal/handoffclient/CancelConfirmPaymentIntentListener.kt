/*
 * Turns the cancel-confirm-PaymentIntent RPC callback into a coroutine result by completing the
 * deferred that awaitCancelConfirmPaymentIntent suspends on.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelConfirmPaymentIntentResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelConfirmPaymentIntentListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelConfirmPaymentIntentResponse>
) : HandoffAidlRpcListener<CancelConfirmPaymentIntentResponse>(adapter) {
    /**
     * The response body is not read, and success is reported by resuming the awaiter with Unit.
     */
    public override fun handleResponseContent(result: CancelConfirmPaymentIntentResponse) {
        deferred.complete(Unit)
    }

    /**
     * The awaiting coroutine rethrows e, and whichever handler completes the deferred first fixes
     * the result.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
