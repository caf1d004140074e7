package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * A [HandoffAidlRpcListener] that completes [deferred] with the reader settings of the response,
 * or completes it exceptionally when the request fails.
 */
internal class SetReaderSettingsListener(
    private val deferred: CompletableDeferred<ReaderSettings>,
    private val controller: HandoffReaderController,
    ipAdapter: ProtoAdapter<SetReaderSettingsResponse>,
) : HandoffAidlRpcListener<SetReaderSettingsResponse>(ipAdapter) {

    override fun handleResponseContent(result: SetReaderSettingsResponse) {
        // Same fallback as for reading settings: a missing inner response yields the controller's
        // default settings.
        deferred.complete(controller.getOrDefault(result.response?.let { controller.getReaderSettings(it) }))
    }

    override fun handleException(e: TerminalException) {
        // Rethrown to the caller waiting on deferred.
        deferred.completeExceptionally(e)
    }
}
