/*
 * Dagger module that turns host-supplied collaborators, passed through its constructor, into
 * bindings and builds the handoff client graph around them. The AIDL transport is assembled in a
 * chain: an AidlConnectionListener feeds an AidlServiceConnection, which feeds an AidlRpcClient
 * bound as AidlWireClient, which HandoffRpcClient wraps. These links are @Singleton, so the reader
 * controller and the connection token provider talk through the same HandoffRpcClient and service
 * connection. The controller and the callback listener are unscoped, so Dagger builds a new one on
 * each request.
 */
package com.stripe.stripeterminal.handoffclient.dagger

import android.content.Context
import com.stripe.core.aidlrpcclient.AidlConnectionListener
import com.stripe.core.aidlrpcclient.AidlRpcClient
import com.stripe.core.aidlrpcclient.AidlServiceConnection
import com.stripe.jvmcore.crpcclient.CrpcClient
import com.stripe.jvmcore.dagger.Aidl
import com.stripe.jvmcore.dagger.AppScope
import com.stripe.jvmcore.dagger.ForApplication
import com.stripe.jvmcore.dagger.IO
import com.stripe.jvmcore.dagger.Main
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.jvmcore.offlinemode.readerevent.ReaderEventContracts
import com.stripe.jvmcore.offlinemode.repositories.OfflineStatusDetailsListener
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.handoffclient.DefaultReaderVersionCheckProvider
import com.stripe.stripeterminal.handoffclient.HandoffAidlConnectionListener
import com.stripe.stripeterminal.handoffclient.HandoffConnectionTokenProviderImpl
import com.stripe.stripeterminal.handoffclient.HandoffReaderController
import com.stripe.stripeterminal.handoffclient.HandoffRpcCallbackListener
import com.stripe.stripeterminal.handoffclient.HandoffRpcClient
import com.stripe.stripeterminal.handoffclient.ReaderVersionCheckProvider
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import com.stripe.wirecrpc.AidlWireClient
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Module
class HandoffClientModule(
    private val context: Context,
    private val apiRequestFactory: ApiRequestFactory,
    private val remoteReaderRequestContextProvider: RemoteReaderRequestContextProvider,
    private val currentActivityTracker: CurrentActivityTracker,
    private val terminalStatusManager: TerminalStatusManager,
    private val jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
    private val offlineStatusDetailsListener: OfflineStatusDetailsListener,
    private val readerEventsListener: ReaderEventContracts.Listener,
    private val readerActivator: ReaderActivator,
    @AppScope private val appScope: CoroutineScope,
    @Main private val mainDispatcher: CoroutineDispatcher,
    private val loggerFactory: LoggerFactory,
    private val featureFlagsRepository: FeatureFlagsRepository,
) {

    @Provides
    @Singleton
    @ForApplication
    fun provideContext(): Context = context.applicationContext

    @Provides
    fun provideApiRequestFactory(): ApiRequestFactory = apiRequestFactory

    @Provides
    fun provideJackrabbitApiRequestFactory(): JackRabbitApiRequestFactory =
        jackRabbitApiRequestFactory

    @Provides
    @IO
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @Aidl
    fun provideCrpcRequestContextProvider(): CrpcClient.CrpcRequestContextProvider =
        remoteReaderRequestContextProvider

    @Provides
    fun provideCurrentActivityTracker(): CurrentActivityTracker = currentActivityTracker

    /**
     * The constructor already holds a single instance, so this scope only caches the same
     * reference; every consumer in the graph shares the host's TerminalStatusManager.
     */
    @Provides
    @Singleton
    fun provideTerminalStatusManager(): TerminalStatusManager = terminalStatusManager

    /**
     * Scoped so that one listener, which forwards connection events to the shared
     * TerminalStatusManager, is the only one handed to the service connection.
     */
    @Provides
    @Singleton
    internal fun provideAidlConnectionListener(): AidlConnectionListener {
        return HandoffAidlConnectionListener(
            terminalStatusManager = terminalStatusManager,
            logger = loggerFactory.create(HandoffAidlConnectionListener::class.java),
        )
    }

    /**
     * The listener parameter resolves to the singleton from provideAidlConnectionListener, and
     * this connection is itself shared, so there is one service connection per component.
     */
    @Provides
    @Singleton
    fun provideReaderAidlServiceConnection(readerConnectionListener: AidlConnectionListener): AidlServiceConnection {
        return AidlServiceConnection(
            aidlConnectionListener = readerConnectionListener,
            logTag = "HandoffClient"
        )
    }

    @Provides
    @Singleton
    fun provideReaderAidlRpcClient(
        @ForApplication context: Context,
        @Aidl crpcRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
        aidlServiceConnection: AidlServiceConnection
    ): AidlWireClient {
        return AidlRpcClient(
            context = context,
            crpcRequestContextProvider = crpcRequestContextProvider,
            aidlServiceConnection = aidlServiceConnection
        )
    }

    /**
     * Unscoped, so each call to the component's property builds a new controller, but the
     * HandoffRpcClient and TerminalStatusManager it receives are the shared singletons. It gets a
     * Provider rather than a listener so that each get() yields a new HandoffRpcCallbackListener,
     * because that binding is also unscoped.
     */
    @Provides
    internal fun provideHandoffReaderController(
        handoffRpcClient: HandoffRpcClient,
        jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
        @Aidl remoteReaderRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
        currentActivityTracker: CurrentActivityTracker,
        callbackListenerFactory: Provider<HandoffRpcCallbackListener>,
        terminalStatusManager: TerminalStatusManager,
        readerVersionCheckProvider: ReaderVersionCheckProvider
    ): HandoffReaderController {
        return HandoffReaderController(
            handoffRpcClient = handoffRpcClient,
            jackRabbitApiRequestFactory = jackRabbitApiRequestFactory,
            remoteReaderRequestContextProvider = remoteReaderRequestContextProvider,
            currentActivityTracker = currentActivityTracker,
            callbackFactoryProvider = callbackListenerFactory,
            ioDispatcher = Dispatchers.IO,
            logger = loggerFactory.create(HandoffReaderController::class.java),
            terminalStatusManager = terminalStatusManager,
            readerVersionCheckProvider = readerVersionCheckProvider,
        )
    }

    /**
     * Scoped, and it receives the same singleton HandoffRpcClient that controllers use, so token
     * requests go over the shared AIDL connection.
     */
    @Provides
    @Singleton
    internal fun provideHandoffConnectionTokenProvider(handoffRpcClient: HandoffRpcClient): HandoffConnectionTokenProviderImpl =
        HandoffConnectionTokenProviderImpl(handoffRpcClient)

    /**
     * Each call creates a new listener, but every listener launches its work in the host's
     * appScope from the constructor rather than in a scope of its own.
     */
    @Provides
    internal fun provideHandoffRpcCallbackListener(
        terminalStatusManager: TerminalStatusManager
    ): HandoffRpcCallbackListener {
        return HandoffRpcCallbackListener(
            scope = appScope,
            terminalStatusManager = terminalStatusManager,
            offlineStatusDetailsListener = offlineStatusDetailsListener,
            readerEventListener = readerEventsListener,
            readerActivator = readerActivator,
            logger = loggerFactory.create(HandoffRpcCallbackListener::class.java),
            featureFlagsRepository = featureFlagsRepository
        )
    }

    /**
     * Singleton wrapper over the AidlWireClient; every controller and the token provider hold this
     * single instance.
     */
    @Provides
    @Singleton
    internal fun provideHandoffRpcClient(readerAidlWireClient: AidlWireClient): HandoffRpcClient =
        HandoffRpcClient(
            readerAidlWireClient = readerAidlWireClient,
            logger = loggerFactory.create(HandoffRpcClient::class.java),
        )

    @Provides
    @Singleton
    internal fun provideReaderAppVersionProvider(@ForApplication context: Context): ReaderVersionCheckProvider {
        return DefaultReaderVersionCheckProvider(
            context = context,
        )
    }
}
