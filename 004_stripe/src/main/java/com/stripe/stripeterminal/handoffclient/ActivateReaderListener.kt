package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * A [HandoffAidlRpcListener] that completes [deferred] with the response of the request,
 * or completes it exceptionally when the request fails.
 */
internal class ActivateReaderListener(
    private val deferred: CompletableDeferred<ActivateTerminalResponse>,
    ipAdapter: ProtoAdapter<ActivateTerminalResponse>,
) : HandoffAidlRpcListener<ActivateTerminalResponse>(ipAdapter) {

    /**
     * Completes with the response as received, even if its content reports an error.
     */
    override fun handleResponseContent(result: ActivateTerminalResponse) {
        deferred.complete(result)
    }

    override fun handleException(e: TerminalException) {
        // Rethrown from awaitActivateTerminalResponse to the suspended caller.
        deferred.completeExceptionally(e)
    }
}
