// Stand-in for the card-reader SDK's handoff update listener (not served): decodes each update
// the reader pushes and processes it on the given scope.
package com.stripe.stripeterminal.handoffclient

import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.jvmcore.offlinemode.readerevent.ReaderEventContracts
import com.stripe.jvmcore.offlinemode.repositories.OfflineStatusDetailsListener
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.api.sdk.OnReaderUpdate
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HandoffRpcCallbackListener(
    scope: CoroutineScope,
    val terminalStatusManager: TerminalStatusManager,
    val offlineStatusDetailsListener: OfflineStatusDetailsListener,
    val readerEventListener: ReaderEventContracts.Listener,
    val readerActivator: ReaderActivator,
    val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    val featureFlagsRepository: FeatureFlagsRepository,
) : AidlRpcUpdateListener {
    val coroutineScope: CoroutineScope = scope
    var activateJob: Job? = null

    override fun onUpdate(updateBytes: ByteArray) {
        val update = OnReaderUpdate.ADAPTER.decode(updateBytes)
        coroutineScope.launch { processReaderUpdate(update) }
    }
}
