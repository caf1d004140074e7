/*
 * Fans one OnReaderUpdate out to the listener's collaborators. Each optional field is checked on
 * its own, so a single update can report a card event, save offline stats, forward a reader event,
 * start activation and store feature flags.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.proto.api.sdk.OnReaderUpdate
import com.stripe.proto.api.sdk.OnReaderUpdate.OnCardStatusChanged.CardStatus
import com.stripe.proto.api.sdk.TerminalHeartbeatResponse
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.stripeterminal.external.models.ReaderEvent
import kotlinx.coroutines.launch

@Suppress("ComplexMethod")
internal suspend fun HandoffRpcCallbackListener.processReaderUpdate(
    update: OnReaderUpdate
) {
    // A null card_status_changed also reaches the else branch, so an update without a card status
    // logs this warning too.
    when (update.card_status_changed?.card_status) {
        CardStatus.CARD_INSERTED -> terminalStatusManager.reportReaderEvent(ReaderEvent.CARD_INSERTED)
        CardStatus.CARD_REMOVED -> terminalStatusManager.reportReaderEvent(ReaderEvent.CARD_REMOVED)
        else -> logger.w(
            "encountered unknown card status",
            "cardStatus" to update.card_status_changed?.card_status,
            "onReaderUpdate" to update
        )
    }

    update.offline_status_details_changed?.let {
        offlineStatusDetailsListener.saveStats(
            stats = it.offline_stats,
            networkStatus = it.network_status
        )
    }

    update.reader_event?.let { readerEvent ->
        readerEventListener.onReaderEvent(readerEvent)
    }

    if (update.token_status_changed?.token_status == TerminalHeartbeatResponse.ConnectionTokenStatus.REQUIRED) {
        // The `!= true` check covers both a null job and a finished one, and it skips launching
        // while an earlier activation is still running.
        if (activateJob?.isActive != true) {
            activateJob = coroutineScope.launch {
                // If no reader is connected, the launched job ends without activating anything.
                terminalStatusManager.connectedReader?.let {
                    readerActivator.activateReader(it)
                }
            }
        }
    }

    update.reader_feature_flags_bytes?.let {
        // Decode errors are caught and logged, so they don't propagate out of this suspend
        // function.
        Result.runCatching { ReaderFeatureFlags.ADAPTER.decode(it) }
            .onSuccess { flags ->
                featureFlagsRepository.putFeatureFlags(flags)
            }
            .onFailure {
                logger.e("Failed to decode ReaderFeatureFlags", it)
            }
    }
}
