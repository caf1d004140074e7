/*
 * Suspends until the deferred holds a Refund, returning it or throwing its exception.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.Refund
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitInteracRefund(deferred: CompletableDeferred<Refund>): Refund {
    return deferred.await()
}
