/*
 * Settles a deferred SetupIntent, awaited through awaitSetupIntent, from one RPC reply. The base
 * listener, given the proto adapter, calls handleResponseContent or handleException, and either
 * path completes the deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CreateSetupIntentResponseExtensions
import kotlinx.coroutines.CompletableDeferred

internal class CreateSetupIntentListener(
    private val deferred: CompletableDeferred<SetupIntent>,
    ipAdapter: ProtoAdapter<CreateSetupIntentResponse>,
) : HandoffAidlRpcListener<CreateSetupIntentResponse>(ipAdapter) {

    override fun handleResponseContent(result: CreateSetupIntentResponse) {
        // An Error result completes the deferred exceptionally with its exception, so
        // awaitSetupIntent throws it even though a response arrived.
        when (val success = with(CreateSetupIntentResponseExtensions) { result.toResult() }) {
            is CreateSetupIntentResponseExtensions.CreateSetupIntentResponseResult.Error -> {
                deferred.completeExceptionally(success.exception)
            }
            is CreateSetupIntentResponseExtensions.CreateSetupIntentResponseResult.Success -> {
                deferred.complete(success.setupIntent)
            }
        }
    }

    override fun handleException(e: TerminalException) {
        // Failures reported by the base listener reach the awaiting caller as this
        // TerminalException.
        deferred.completeExceptionally(e)
    }
}
