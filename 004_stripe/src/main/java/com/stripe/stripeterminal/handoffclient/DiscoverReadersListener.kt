package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.DiscoverReadersResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * A [HandoffAidlRpcListener] that completes [deferred] with the response of the request,
 * or completes it exceptionally when the request fails.
 */
internal class DiscoverReadersListener(
    private val deferred: CompletableDeferred<DiscoverReadersResponse>,
    ipAdapter: ProtoAdapter<DiscoverReadersResponse>,
) : HandoffAidlRpcListener<DiscoverReadersResponse>(ipAdapter) {

    /**
     * Passes the raw response through; no error check is done here, so callers must inspect it
     * themselves.
     */
    override fun handleResponseContent(result: DiscoverReadersResponse) {
        deferred.complete(result)
    }

    override fun handleException(e: TerminalException) {
        // Rethrown from awaitDiscoverReadersResponse to the suspended caller.
        deferred.completeExceptionally(e)
    }
}
