/*
 * Suspends the caller until the given deferred completes, rethrowing any failure.
 */
package com.stripe.stripeterminal.handoffclient

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitCancelConfirmSetupIntent(deferred: CompletableDeferred<Unit>) {
    return deferred.await()
}
