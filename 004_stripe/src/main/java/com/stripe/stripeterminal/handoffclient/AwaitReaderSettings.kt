package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.ReaderSettings
import kotlinx.coroutines.CompletableDeferred

/**
 * Suspends until [deferred] completes and returns the reader settings it was completed with.
 */
internal suspend fun awaitReaderSettings(
    deferred: CompletableDeferred<ReaderSettings>,
): ReaderSettings = deferred.await()
