/*
 * Tests the handoff client pieces against no-op collaborators, Unconfined dispatchers and fresh
 * logger and flag objects. One test checks which objects the provider shares across calls. Others
 * fetch a connection token from ReaderStandInService bound through Robolectric's shadow
 * application, and turn a failed bind into UNSUPPORTED_OPERATION. The remaining tests read the
 * reader app's version code for the legacy check and check how HandoffRpcCallbackListener fans one
 * decoded OnReaderUpdate out to each listener and to the feature flags.
 */
package com.stripe.stripeterminal.handoffclient

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.os.Looper
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpcclient.ReaderStandInService
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.jvmcore.offlinemode.readerevent.ReaderEventContracts
import com.stripe.jvmcore.offlinemode.repositories.OfflineStatusDetailsListener
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import com.stripe.jvmcore.logging.terminal.log.Log
import com.stripe.proto.api.sdk.OnReaderUpdate
import com.stripe.proto.api.sdk.OnReaderUpdate.OnCardStatusChanged
import com.stripe.proto.api.sdk.TerminalHeartbeatResponse.ConnectionTokenStatus
import com.stripe.proto.model.config.ReaderFeatureFlags
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import okio.ByteString
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The handoff graph, built by HandoffReaderControllerProvider, against the reader stand-in service. */
@RunWith(RobolectricTestRunner::class)
class HandoffClientTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The arguments follow the provider's constructor order; nothing here reports back, so only
     * the graph's own behavior is observed.
     */
    private val provider = HandoffReaderControllerProvider(
        app,
        object : ApiRequestFactory {},
        object : RemoteReaderRequestContextProvider {},
        object : CurrentActivityTracker { override val currentActivity: Activity? = null },
        object : TerminalStatusManager {
            override val connectedReader: Reader? = null
            override fun unexpectedDisconnect() {}
            override fun reportReaderEvent(event: ReaderEvent) {}
        },
        object : JackRabbitApiRequestFactory {},
        object : OfflineStatusDetailsListener { override fun saveStats(stats: Int, networkStatus: String) {} },
        object : ReaderEventContracts.Listener { override fun onReaderEvent(readerEvent: String) {} },
        object : ReaderActivator { override suspend fun activateReader(reader: Reader) {} },
        CoroutineScope(Dispatchers.Unconfined),
        Dispatchers.Unconfined,
        LoggerFactory(),
        FeatureFlagsRepository(),
    )

    /**
     * Records whatever the provider delivers; both fields stay null until a callback runs.
     */
    private class Token : ConnectionTokenCallback {
        var token: String? = null
        var failure: ConnectionTokenException? = null
        override fun onSuccess(token: String) { this.token = token }
        override fun onFailure(e: ConnectionTokenException) { failure = e }
    }

    @Test
    fun buildsTheGraphOnce() {
        val controller = provider.provideHandoffReaderController()
        val next = provider.provideHandoffReaderController()
        // controllers and callback listeners are made anew, the RPC client and token provider are shared
        assertNotSame(controller, next)
        // Both controllers must hold the very same RPC client.
        assertSame(controller.handoffRpcClient, next.handoffRpcClient)
        // Each get on the callback factory provider builds a new object.
        assertNotSame(controller.callbackFactoryProvider.get(), controller.callbackFactoryProvider.get())
        // Repeated calls return the same token provider instance.
        assertSame(provider.provideHandoffConnectionTokenProvider(), provider.provideHandoffConnectionTokenProvider())
    }

    @Test
    fun fetchesAConnectionTokenFromTheReader() {
        // Creates the service and takes the binder it returns from onBind.
        val binder = Robolectric.buildService(ReaderStandInService::class.java).create().get().onBind(null)
        // Registers that binder under the reader's component name, so a bindService call for that
        // component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(AidlServers.Reader.packageName, AidlServers.Reader.className), binder)
        val callback = Token()
        provider.provideHandoffConnectionTokenProvider().fetchConnectionToken(callback)
        // Runs the tasks queued on the main Looper, such as the service connection, so the reply
        // has arrived before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // The service's token carries the pst_ prefix.
        assertTrue(callback.token!!.startsWith("pst_"))
    }

    @Test
    fun aTokenOffAReaderIsUnsupported() {
        // Makes every bind for the RPC request action fail.
        shadowOf(app).declareActionUnbindable("com.stripe.stripeterminal.handoffclient.RPC_REQUEST")
        val callback = Token()
        provider.provideHandoffConnectionTokenProvider().fetchConnectionToken(callback)
        // The failure arrives without idling the Looper, as a ConnectionTokenException whose cause
        // is the TerminalException.
        val cause = callback.failure!!.cause as TerminalException
        assertEquals(TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION, cause.errorCode)
    }

    @Test
    fun tellsALegacyReaderVersion() {
        // The same object gives different answers after each install, so the installed package is
        // read on every access of isLegacyVersion.
        val versionCheck = DefaultReaderVersionCheckProvider(app)
        // An app that is not installed counts as legacy.
        assertTrue(versionCheck.isLegacyVersion) // not installed
        fun install(versionCode: Int) = shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.stripe.reader"; @Suppress("DEPRECATION") this.versionCode = versionCode })
        // At 2270199 the reader app is still legacy; from 2270200 it is not.
        install(2270199)
        assertTrue(versionCheck.isLegacyVersion)
        install(2270200)
        assertFalse(versionCheck.isLegacyVersion)
        // A lower code, 1999999, is also not legacy, so the rule is not simply "below 2270200".
        install(1999999)
        assertFalse(versionCheck.isLegacyVersion)
    }

    @Test
    fun readerUpdatesReachTheirListeners() {
        // Collects, in call order, what every collaborator receives.
        val seen = mutableListOf<Any>()
        // A fresh repository, so the decoded flags it ends up holding can be checked.
        val flags = FeatureFlagsRepository()
        val listener = HandoffRpcCallbackListener(
            CoroutineScope(Dispatchers.Unconfined),
            object : TerminalStatusManager {
                // The activator receives this reader, so its id tmr_1 shows up in seen.
                override val connectedReader = Reader("tmr_1")
                override fun unexpectedDisconnect() {}
                override fun reportReaderEvent(event: ReaderEvent) { seen += event }
            },
            object : OfflineStatusDetailsListener { override fun saveStats(stats: Int, networkStatus: String) { seen += "$stats $networkStatus" } },
            object : ReaderEventContracts.Listener { override fun onReaderEvent(readerEvent: String) { seen += readerEvent } },
            // the activation never ends, so the job stays active
            object : ReaderActivator { override suspend fun activateReader(reader: Reader) { seen += reader.id!!; CompletableDeferred<Unit>().await() } },
            Log.getLogger(javaClass),
            flags,
        )
        // The flags travel as the encoded bytes of a ReaderFeatureFlags message.
        val featureFlags = ReaderFeatureFlags(ByteString.of(8, 1))
        // The update holds card removed, no offline details, reader event low_battery, token
        // status REQUIRED and the flag bytes.
        val update = OnReaderUpdate(OnCardStatusChanged(OnCardStatusChanged.CardStatus.CARD_REMOVED), null, "low_battery",
            OnReaderUpdate.OnTokenStatusChanged(ConnectionTokenStatus.REQUIRED), featureFlags.encodeByteString())
        // Yields CARD_REMOVED, then low_battery, then tmr_1 from the activation, which then stays
        // suspended.
        listener.onUpdate(update.encode())
        // a second REQUIRED while the first activation runs starts none; flags that don't decode are not put
        listener.onUpdate(update.copyWith(OnReaderUpdate.OnOfflineStatusDetailsChanged(3, "offline"), ByteString.of(0x0a, 5)).encode())
        // The second update shows the handling order: card status, then offline stats as "3
        // offline", then the reader event, with no second activation.
        assertEquals(listOf(ReaderEvent.CARD_REMOVED, "low_battery", "tmr_1", ReaderEvent.CARD_REMOVED, "3 offline", "low_battery"), seen)
        // The flags still equal the first update's, since the second update's bytes are not
        // stored.
        assertEquals(featureFlags, flags.featureFlags)
    }

    /**
     * Rebuilds the update positionally, replacing only the offline details and the flag bytes.
     */
    private fun OnReaderUpdate.copyWith(offline: OnReaderUpdate.OnOfflineStatusDetailsChanged, flagBytes: ByteString) =
        OnReaderUpdate(card_status_changed, offline, reader_event, token_status_changed, flagBytes)
}
