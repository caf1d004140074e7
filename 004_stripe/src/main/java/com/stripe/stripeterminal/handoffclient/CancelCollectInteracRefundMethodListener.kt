/*
 * Turns the cancel-collect-Interac-refund-method RPC callback into a coroutine result by
 * completing the deferred that awaitCancelCollectInteracRefundMethod waits on.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * The listener is typed on CancelCollectPaymentMethodResponse, and the Wire adapter it takes is
 * handed straight to the base listener.
 */
internal class CancelCollectInteracRefundMethodListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelCollectPaymentMethodResponse>
) : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(adapter) {
    public override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
        deferred.complete(Unit)
    }

    /**
     * The awaiting coroutine rethrows e, and only the first completion of the deferred takes
     * effect.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
