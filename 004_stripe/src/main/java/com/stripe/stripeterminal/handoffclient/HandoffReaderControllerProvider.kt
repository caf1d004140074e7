/*
 * Builds the handoff client's dependency graph from the collaborators passed in at construction,
 * and hands out objects read from it. All constructor arguments go unchanged into one
 * HandoffClientModule. The component built from that module is created lazily, so constructing
 * this provider does no graph work. The connection-token provider and the reader controller both
 * come from that single component instance, so they share whatever scoping the component applies.
 * The sentinel method returns a class object and never touches the component.
 */
package com.stripe.stripeterminal.handoffclient

import android.content.Context
import com.stripe.jvmcore.dagger.AppScope
import com.stripe.jvmcore.dagger.Main
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.jvmcore.offlinemode.readerevent.ReaderEventContracts
import com.stripe.jvmcore.offlinemode.repositories.OfflineStatusDetailsListener
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.handoffclient.dagger.DaggerHandoffClientComponent
import com.stripe.stripeterminal.handoffclient.dagger.HandoffClientComponent
import com.stripe.stripeterminal.handoffclient.dagger.HandoffClientModule
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor parameters are exactly the module's inputs, passed through in the same order, so
 * a new dependency must be added both here and to the HandoffClientModule call below.
 */
internal class HandoffReaderControllerProvider(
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
    private val featureFlagsRepository: FeatureFlagsRepository
) {
    /**
     * Built once, on first access. The default lazy mode is synchronized, so concurrent first
     * callers still get one instance. Both component-backed provide methods read from it.
     */
    private val handoffClientComponent: HandoffClientComponent by lazy {
        DaggerHandoffClientComponent.builder()
            .handoffClientModule(
                HandoffClientModule(
                    context,
                    apiRequestFactory,
                    remoteReaderRequestContextProvider,
                    currentActivityTracker,
                    terminalStatusManager,
                    jackRabbitApiRequestFactory,
                    offlineStatusDetailsListener,
                    readerEventsListener,
                    readerActivator,
                    appScope,
                    mainDispatcher,
                    loggerFactory,
                    featureFlagsRepository
                )
            )
            .build()
    }

    /**
     * Returns the concrete implementation type taken from the component, not the interface.
     */
    fun provideHandoffConnectionTokenProvider(): HandoffConnectionTokenProviderImpl {
        return handoffClientComponent.handoffConnectionTokenProvider
    }

    /**
     * Returns the interface's Class object only, so calling it never triggers creation of the
     * component.
     */
    fun provideHandoffConnectionTokenProviderSentinelClass(): Class<HandoffConnectionTokenProvider> {
        return HandoffConnectionTokenProvider::class.java
    }

    /**
     * The first call to this method or to the token-provider getter is what builds the component.
     */
    fun provideHandoffReaderController(): HandoffReaderController {
        return handoffClientComponent.handoffReaderController
    }
}
