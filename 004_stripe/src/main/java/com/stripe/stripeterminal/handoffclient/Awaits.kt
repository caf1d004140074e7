/*
 * Suspending helpers that each wait on a CompletableDeferred settled by the RPC listeners in this
 * package, returning its value or throwing the exception it was completed with, such as a
 * TerminalException.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.DiscoverReadersResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.SetupIntent
import kotlinx.coroutines.CompletableDeferred

/**
 * await also throws CancellationException if the calling coroutine is cancelled while it waits.
 */
internal suspend fun awaitSetupIntent(deferred: CompletableDeferred<SetupIntent>) = deferred.await()

internal suspend fun awaitDiscoverReadersResponse(deferred: CompletableDeferred<DiscoverReadersResponse>) = deferred.await()

internal suspend fun awaitActivateTerminalResponse(deferred: CompletableDeferred<ActivateTerminalResponse>) = deferred.await()

internal suspend fun awaitPaymentIntent(deferred: CompletableDeferred<PaymentIntent>) = deferred.await()
