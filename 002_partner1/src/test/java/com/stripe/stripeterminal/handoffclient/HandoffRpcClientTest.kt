/*
 * Drives HandoffRpcClient.makeRequest through a wire client that answers at once with an encoded
 * RpcResponse, so each listener's handling can be checked without a bound service. Before each
 * send, wire.reply or wire.failure is set; that state stays on the shared wire client for later
 * sends. The controller is built over the same client with a Robolectric activity as the current
 * activity, and it is passed to the listeners that need it. The tests cover deferred listeners
 * mapping protos to SDK models, the priority inside the confirm result, callback-style listeners,
 * and how errors in the response fields and in the wire call are translated.
 */
package com.stripe.stripeterminal.handoffclient

import android.app.Activity
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcErrorCode
import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.jvmcore.logging.terminal.log.Log
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.CancelCollectDataResponse
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.proto.api.sdk.CancelConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.CancelConfirmPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.proto.api.sdk.CreateConnectionTokenRequest
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.proto.api.sdk.DiscoverReadersResponse
import com.stripe.proto.api.sdk.GetReaderSettingsResponse
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse.DeclineError
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse.DeclineResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse.NextActionsError
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.proto.model.config.ReaderSettingsPb
import com.stripe.proto.model.rest.PaymentIntentPb
import com.stripe.proto.model.rest.ReaderCollectedData
import com.stripe.proto.model.rest.SetupIntentPb
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcResponse
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ActivateReaderInvalidOfflineConnectionTokenException
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.wirecrpc.AidlWireClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Requests through HandoffRpcClient, answered by a wire client that replies at once. */
@RunWith(RobolectricTestRunner::class)
class HandoffRpcClientTest {
    /**
     * Bind, unbind and update listener calls do nothing; makeRequest ignores the descriptor,
     * method and message it is given.
     */
    private class ReplyingWireClient : AidlWireClient {
        /**
         * The default reply is an empty RpcResponse.
         */
        var reply = RpcResponse()
        /**
         * Once set, this makes every later makeRequest throw, since nothing clears it.
         */
        var failure: AidlRpcException? = null
        override fun bindToService(action: String, packageName: String, className: String) {}
        override fun unbindFromService() {}
        override fun makeRequest(descriptor: String, method: String, message: Message<*, *>, listener: AidlRpcListener) {
            failure?.let { throw it }
            // Calls onComplete synchronously, so the listener has already run when makeRequest
            // returns.
            listener.onComplete(reply.encode())
        }
        override fun setUpdateListener(descriptor: String, listener: AidlRpcUpdateListener) {}
        override fun clearUpdateListener(descriptor: String) {}
    }

    private val wire = ReplyingWireClient()
    private val client = HandoffRpcClient(wire, Log.getLogger(javaClass))
    /**
     * setup() takes the activity through its lifecycle to resumed, so the tests can later check
     * whether a listener finishes it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The lambda that raises an error is never called by these tests; calling it would throw.
     * isLegacyVersion is false.
     */
    private val controller = HandoffReaderController(
        client, object : JackRabbitApiRequestFactory {}, object : com.stripe.jvmcore.crpcclient.CrpcClient.CrpcRequestContextProvider {},
        object : CurrentActivityTracker { override val currentActivity = activity },
        { error("unused") }, Dispatchers.Unconfined, Log.getLogger(javaClass),
        object : TerminalStatusManager {
            override val connectedReader: Reader? = null
            override fun unexpectedDisconnect() {}
            override fun reportReaderEvent(event: ReaderEvent) {}
        },
        object : ReaderVersionCheckProvider { override val isLegacyVersion = false },
    )

    /**
     * Service, method name and the empty request are fixed because the wire client ignores them;
     * only the listener and the reply vary between calls.
     */
    private fun send(listener: AidlRpcListener, reply: RpcResponse) {
        wire.reply = reply
        client.makeRequest(AidlServices.ReaderService.HandoffService, "METHOD", CreateConnectionTokenRequest(), listener)
    }

    /**
     * Puts the encoded message into RpcResponse.content, which is the success path.
     */
    private fun send(listener: AidlRpcListener, content: Message<*, *>) = send(listener, RpcResponse(content = content.encodeByteString()))

    /**
     * Blocks until the deferred completes, then returns its value or the exception it failed with.
     */
    private fun <T> outcome(deferred: CompletableDeferred<T>): Any? = runBlocking { runCatching { deferred.await() }.let { it.getOrNull() ?: it.exceptionOrNull() } }

    @Test
    fun eachDeferredListenerCompletes() {
        val pi = PaymentIntentPb("pi_1")
        val si = SetupIntentPb("seti_1")
        val activate = ActivateTerminalResponse(ByteString.of(8, 1))
        // Each case holds a listener builder, the reply content and the expected outcome. Intent
        // replies become SDK models, for example PaymentIntentPb("pi_1") becomes
        // PaymentIntent("pi_1"); cancel replies complete with Unit; the settings listeners go
        // through the controller.
        val cases = listOf<Triple<(CompletableDeferred<Any?>) -> AidlRpcListener, Message<*, *>, Any?>>(
            Triple({ d -> ActivateReaderListener(cast(d), ActivateTerminalResponse.ADAPTER) }, activate, activate),
            Triple({ d -> DiscoverReadersListener(cast(d), DiscoverReadersResponse.ADAPTER) }, DiscoverReadersResponse(), DiscoverReadersResponse()),
            Triple({ d -> CreatePaymentIntentListener(cast(d), CreatePaymentIntentResponse.ADAPTER) }, CreatePaymentIntentResponse(pi), PaymentIntent("pi_1")),
            Triple({ d -> CancelPaymentIntentListener(cast(d), CancelPaymentIntentResponse.ADAPTER) }, CancelPaymentIntentResponse(pi), PaymentIntent("pi_1")),
            Triple({ d -> CreateSetupIntentListener(cast(d), CreateSetupIntentResponse.ADAPTER) }, CreateSetupIntentResponse(si), SetupIntent("seti_1")),
            Triple({ d -> CancelSetupIntentListener(cast(d), CancelSetupIntentResponse.ADAPTER) }, CancelSetupIntentResponse(si), SetupIntent("seti_1")),
            Triple({ d -> CancelCollectDataListener(cast(d), CancelCollectDataResponse.ADAPTER) }, CancelCollectDataResponse(), Unit),
            Triple({ d -> CancelCollectPaymentMethodListener(cast(d), CancelCollectPaymentMethodResponse.ADAPTER) }, CancelCollectPaymentMethodResponse(), Unit),
            Triple({ d -> CancelCollectSetupIntentPaymentMethodListener(cast(d), CancelCollectPaymentMethodResponse.ADAPTER) }, CancelCollectPaymentMethodResponse(), Unit),
            Triple({ d -> CancelCollectInteracRefundMethodListener(cast(d), CancelCollectPaymentMethodResponse.ADAPTER) }, CancelCollectPaymentMethodResponse(), Unit),
            Triple({ d -> CancelConfirmPaymentIntentListener(cast(d), CancelConfirmPaymentIntentResponse.ADAPTER) }, CancelConfirmPaymentIntentResponse(), Unit),
            Triple({ d -> CancelConfirmSetupIntentListener(cast(d), CancelConfirmSetupIntentResponse.ADAPTER) }, CancelConfirmSetupIntentResponse(), Unit),
            Triple({ d -> CancelConfirmInteracRefundListener(cast(d), CancelConfirmInteracRefundResponse.ADAPTER) }, CancelConfirmInteracRefundResponse(), Unit),
            Triple({ d -> GetReaderSettingsListener(cast(d), controller, GetReaderSettingsResponse.ADAPTER) }, GetReaderSettingsResponse(ReaderSettingsPb(true)), ReaderSettings(true)),
            // no settings in the reply: the controller's default
            Triple({ d -> SetReaderSettingsListener(cast(d), controller, SetReaderSettingsResponse.ADAPTER) }, SetReaderSettingsResponse(), ReaderSettings()),
        )
        for ((listener, reply, expected) in cases) {
            // Each case gets a fresh deferred.
            val deferred = CompletableDeferred<Any?>()
            send(listener(deferred), reply)
            // reply.toString() names the failing case.
            assertEquals(reply.toString(), expected, outcome(deferred))
        }
    }

    /**
     * The unchecked cast lets one deferred type feed listeners that expect different result types.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> cast(deferred: CompletableDeferred<Any?>) = deferred as CompletableDeferred<T>

    @Test
    fun confirmTakesTheIntentThenTheDeclineThenTheNextActionsError() {
        // Sends the reply through a ConfirmPaymentResultListener and returns its deferred.
        fun confirm(reply: QueryPaymentIntentNextActionsResponse) =
            CompletableDeferred<PaymentIntent>().also { send(ConfirmPaymentResultListener(it, QueryPaymentIntentNextActionsResponse.ADAPTER), reply) }
        val decline = DeclineResponse(DeclineError("do_not_honor", "Card declined"))
        val nextActions = NextActionsError("No next action")
        // With an intent present, the intent is the result even though a decline and a
        // next-actions error are also set.
        assertEquals(PaymentIntent("pi_1"), outcome(confirm(QueryPaymentIntentNextActionsResponse(PaymentIntentPb("pi_1"), decline, nextActions))))
        // Without an intent, the decline wins and maps to DECLINED_BY_STRIPE_API.
        val declined = outcome(confirm(QueryPaymentIntentNextActionsResponse(null, decline, nextActions))) as TerminalException
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, declined.errorCode)
        // With only the next-actions error, its text becomes the errorMessage.
        assertEquals("No next action", (outcome(confirm(QueryPaymentIntentNextActionsResponse(next_actions_error = nextActions))) as TerminalException).errorMessage)
    }

    @Test
    fun collectionListenersReportToTheirCallbacks() {
        // Gathers success and failure callbacks in order; every entry below is success data.
        val collected = mutableListOf<Any>()
        val offline = OfflineDetails(storedAt = Date(0))
        val reply = QueryPaymentMethodResponse("pm_1")
        // This is the only listener given OfflineDetails, and its entry is
        // PaymentMethodData("pm_1", true); the other collection listeners yield false.
        send(PaymentCollectionListener(controller, "pi_1", false, offline, null, { collected += it }, { collected += it }, QueryPaymentMethodResponse.ADAPTER), reply)
        send(ResumeCollectPaymentMethodListener({ collected += it }, controller, null, { collected += it }, QueryPaymentMethodResponse.ADAPTER), reply)
        send(InteracRefundListener({ collected += it }, controller, { collected += it }, QueryPaymentMethodResponse.ADAPTER), reply)
        send(SetupIntentPaymentCollectionListener({ collected += it }, controller, { collected += it }, QueryPaymentMethodResponse.ADAPTER), reply)
        // The collected data is passed to the callback unchanged.
        send(CollectDataListener({ collected += it }, controller, { collected += it }, QueryCollectDataResponse.ADAPTER), QueryCollectDataResponse(ReaderCollectedData("text")))
        assertEquals(
            listOf(PaymentMethodData("pm_1", true), PaymentMethodData("pm_1", false), PaymentMethodData("pm_1", false),
                PaymentMethodData("pm_1", false), ReaderCollectedData("text")),
            collected,
        )
        // Successful replies leave the activity running.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun failuresAreTranslated() {
        // Sends the reply through an ActivateReaderListener and casts the outcome to
        // TerminalException.
        fun failure(reply: RpcResponse) = outcome(CompletableDeferred<ActivateTerminalResponse>().also {
            send(ActivateReaderListener(it, ActivateTerminalResponse.ADAPTER), reply)
        }) as TerminalException
        // The is_cancellation flag takes precedence over SERVER_ERROR and gives CANCELED.
        assertEquals(TerminalErrorCode.CANCELED,
            failure(RpcResponse(application_error = ApplicationEC.SERVER_ERROR, is_cancellation = true)).errorCode)
        // SERVER_ERROR without cancellation maps to STRIPE_API_CONNECTION_ERROR.
        assertEquals(TerminalErrorCode.STRIPE_API_CONNECTION_ERROR, failure(RpcResponse(application_error = ApplicationEC.SERVER_ERROR)).errorCode)
        val app = failure(RpcResponse(application_error = ApplicationEC.INVALID_REQUEST, error_message = "bad"))
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, app.errorCode)
        // Other application errors get the message "RPC application error <code> with message
        // <text>".
        assertEquals("RPC application error INVALID_REQUEST with message bad", app.errorMessage)
        val token = failure(RpcResponse(application_error = ApplicationEC.INVALID_OFFLINE_CONNECTION_TOKEN))
        // INVALID_OFFLINE_CONNECTION_TOKEN yields a dedicated exception as the cause.
        assertTrue(token.cause is ActivateReaderInvalidOfflineConnectionTokenException)
        val rpc = failure(RpcResponse(rpc_error = "UNAVAILABLE", error_message = "gone"))
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, rpc.errorCode)
        // An rpc_error gives READER_COMMUNICATION_ERROR with the message "RPC error <name> with
        // message <text>".
        assertEquals("RPC error UNAVAILABLE with message gone", rpc.errorMessage)

        // a failing handler, and a reply without data: the activity is finished and the failure reported
        val failures = mutableListOf<TerminalException>()
        send(CollectDataListener({ error("boom") }, controller, { failures += it }, QueryCollectDataResponse.ADAPTER), QueryCollectDataResponse(ReaderCollectedData("x")))
        send(CollectDataListener({}, controller, { failures += it }, QueryCollectDataResponse.ADAPTER), QueryCollectDataResponse())
        // Both a throwing handler and missing data come out as UNEXPECTED_SDK_ERROR.
        assertEquals(listOf(TerminalErrorCode.UNEXPECTED_SDK_ERROR, TerminalErrorCode.UNEXPECTED_SDK_ERROR), failures.map { it.errorCode })
        assertEquals("No collected data found in response", failures[1].errorMessage)
        // Unlike the earlier successful replies, these failures finish the activity.
        assertTrue(activity.isFinishing)

        // From here on every send throws before any reply reaches a listener.
        wire.failure = AidlRpcException(AidlRpcErrorCode.UNEXPECTED_DISCONNECT, "gone")
        // The failure escapes makeRequest itself as a TerminalException; it does not arrive
        // through the listener's deferred.
        val sent = assertThrows(TerminalException::class.java) { send(DiscoverReadersListener(CompletableDeferred(), DiscoverReadersResponse.ADAPTER), RpcResponse()) }
        assertEquals(TerminalErrorCode.UNEXPECTED_SDK_ERROR, sent.errorCode)
        // UNEXPECTED_DISCONNECT maps to UNEXPECTED_SDK_ERROR with this fixed message.
        assertEquals("Service unexpectedly disconnected", sent.errorMessage)
    }
}
