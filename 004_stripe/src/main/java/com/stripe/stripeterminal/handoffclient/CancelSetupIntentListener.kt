/*
 * Turns a cancel-setup-intent RPC reply into the result of a CompletableDeferred<SetupIntent>,
 * which a caller can await with awaitCancelSetupIntent. The base listener decodes replies through
 * the given adapter. It routes them to handleResponseContent and routes failures to
 * handleException, and either path settles the deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions.CancelSetupIntentResponseResult
import kotlinx.coroutines.CompletableDeferred

/**
 * A listener for [cancelSetupIntent][HandoffReaderController.cancelSetupIntent] responses.
 */
internal class CancelSetupIntentListener(
    private val deferred: CompletableDeferred<SetupIntent>,
    adapter: ProtoAdapter<CancelSetupIntentResponse>
) : HandoffAidlRpcListener<CancelSetupIntentResponse>(adapter) {

    /**
     * The extension sorts the reply into Success or Error. The deferred then gets the SetupIntent
     * or fails with the reply's exception.
     */
    override fun handleResponseContent(result: CancelSetupIntentResponse) {
        when (val res = with(CancelSetupIntentResponseExtensions) { result.toResult() }) {
            is CancelSetupIntentResponseResult.Error -> deferred.completeExceptionally(res.exception)
            is CancelSetupIntentResponseResult.Success -> deferred.complete(res.setupIntent)
        }
    }

    /**
     * A failure reported by the base listener fails the deferred, so the awaiting caller throws e.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
