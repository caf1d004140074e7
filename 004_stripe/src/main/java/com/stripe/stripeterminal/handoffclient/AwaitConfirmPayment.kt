/*
 * Suspends the caller until the deferred yields a PaymentIntent, or throws its completion
 * exception.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.PaymentIntent
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitConfirmPayment(
    deferred: CompletableDeferred<PaymentIntent>
): PaymentIntent {
    return deferred.await()
}
