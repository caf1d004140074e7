/*
 * Returns the SetupIntent once the deferred completes, suspending meanwhile and throwing if it
 * failed.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.SetupIntent
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitConfirmSetupIntent(
    deferred: CompletableDeferred<SetupIntent>
): SetupIntent {
    return deferred.await()
}
