/*
 * Suspends until the cancel-collect-payment-method deferred completes, rethrowing its failure.
 */
package com.stripe.stripeterminal.handoffclient

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitCancelCollectPaymentMethod(deferred: CompletableDeferred<Unit>) {
    deferred.await()
}
