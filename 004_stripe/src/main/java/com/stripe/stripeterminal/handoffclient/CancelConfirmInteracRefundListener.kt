/*
 * Turns the cancel-confirm-Interac-refund RPC callback into a coroutine result by completing the
 * deferred that awaitCancelConfirmInteracRefund waits on.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelConfirmInteracRefundResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelConfirmInteracRefundListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelConfirmInteracRefundResponse>
) : HandoffAidlRpcListener<CancelConfirmInteracRefundResponse>(adapter) {
    /**
     * Only the arrival of the response matters, so the awaiter resumes with Unit and no response
     * data.
     */
    public override fun handleResponseContent(result: CancelConfirmInteracRefundResponse) {
        deferred.complete(Unit)
    }

    /**
     * The failure becomes an exception rethrown from the awaiter, and the deferred ignores any
     * completion after the first.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
