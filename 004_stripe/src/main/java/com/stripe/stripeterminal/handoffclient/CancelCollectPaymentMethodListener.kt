/*
 * Turns the cancel-collect-payment-method RPC callback into a coroutine result by completing the
 * deferred that awaitCancelCollectPaymentMethod suspends on.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelCollectPaymentMethodListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelCollectPaymentMethodResponse>
) : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(adapter) {
    /**
     * The response content is discarded, so the awaiter only learns success, resuming with Unit.
     */
    public override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
        deferred.complete(Unit)
    }

    /**
     * The failure surfaces as a thrown TerminalException in the awaiter, and later completions are
     * ignored once the deferred is done.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
