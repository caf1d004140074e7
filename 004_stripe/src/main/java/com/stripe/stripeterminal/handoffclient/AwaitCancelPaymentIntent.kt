/*
 * Suspends until the deferred yields a PaymentIntent and returns it, throwing if it completed
 * exceptionally.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.PaymentIntent
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitCancelPaymentIntent(
    deferred: CompletableDeferred<PaymentIntent>
): PaymentIntent {
    return deferred.await()
}
