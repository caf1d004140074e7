package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.GetReaderSettingsResponse
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * A [HandoffAidlRpcListener] that completes [deferred] with the reader settings of the response,
 * or completes it exceptionally when the request fails.
 */
internal class GetReaderSettingsListener(
    private val deferred: CompletableDeferred<ReaderSettings>,
    private val controller: HandoffReaderController,
    ipAdapter: ProtoAdapter<GetReaderSettingsResponse>,
) : HandoffAidlRpcListener<GetReaderSettingsResponse>(ipAdapter) {

    override fun handleResponseContent(result: GetReaderSettingsResponse) {
        // A response with no inner response still completes deferred, using the controller's
        // default settings instead of null.
        deferred.complete(controller.getOrDefault(result.response?.let { controller.getReaderSettings(it) }))
    }

    override fun handleException(e: TerminalException) {
        // Only failures of the call itself reach here; an empty response is not treated as a
        // failure.
        deferred.completeExceptionally(e)
    }
}
