/*
 * Turns the cancel-collect-data RPC callback into a coroutine result by completing the shared
 * deferred that awaitCancelCollectData suspends on.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelCollectDataResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelCollectDataListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelCollectDataResponse>
) : HandoffAidlRpcListener<CancelCollectDataResponse>(adapter) {
    /**
     * The response fields are not read; its arrival alone signals that the cancel succeeded.
     */
    public override fun handleResponseContent(result: CancelCollectDataResponse) {
        deferred.complete(Unit)
    }

    /**
     * Completing exceptionally makes the awaiting coroutine rethrow e, and once the deferred is
     * done any later completion is ignored.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
