/*
 * Suspends until the deferred yields a SetupIntent, returning it or rethrowing its failure.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.SetupIntent
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitCancelSetupIntent(
    deferred: CompletableDeferred<SetupIntent>
): SetupIntent {
    return deferred.await()
}
