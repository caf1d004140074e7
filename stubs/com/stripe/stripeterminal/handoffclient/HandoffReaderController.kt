// Stand-in for the card-reader SDK's handoff reader controller (not served): only the members the
// handoff listeners call.
package com.stripe.stripeterminal.handoffclient

import com.stripe.jvmcore.crpcclient.CrpcClient
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.proto.model.config.ReaderSettingsPb
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

class HandoffReaderController(
    val handoffRpcClient: HandoffRpcClient,
    val jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
    val remoteReaderRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
    private val currentActivityTracker: CurrentActivityTracker,
    val callbackFactoryProvider: Provider<HandoffRpcCallbackListener>,
    val ioDispatcher: CoroutineDispatcher,
    val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    val terminalStatusManager: TerminalStatusManager,
    val readerVersionCheckProvider: ReaderVersionCheckProvider,
) {
    fun finishReaderActivity() {
        currentActivityTracker.currentActivity?.finish()
    }

    fun getOrDefault(settings: ReaderSettings?): ReaderSettings = settings ?: ReaderSettings()

    fun getReaderSettings(settings: ReaderSettingsPb): ReaderSettings? = ReaderSettings(settings.talkback_enabled)

    fun newIpData(response: QueryPaymentMethodResponse, isOfflineRequest: Boolean): PaymentMethodData =
        PaymentMethodData(response.payment_method_id, isOfflineRequest)
}
