/*
 * Wraps an AidlWireClient so the SDK can bind to a handoff reader's AIDL service, send requests
 * and set or clear update listeners keyed by service descriptor. Every call runs inside
 * withTranslatedExceptions, which turns an AidlRpcException into a TerminalException with
 * UNEXPECTED_SDK_ERROR, a message chosen by the error code, and the original exception as cause.
 * bindToService returns a Closeable whose close unbinds.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcErrorCode
import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.wirecrpc.AidlWireClient
import java.io.Closeable

class HandoffRpcClient(
    private val readerAidlWireClient: AidlWireClient,
    private val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>
) {

    fun bindToService(aidlServer: AidlServers): Closeable {
        logger.d("bindToService", "aidlServer" to aidlServer)
        // The request action string, together with the package and class name taken from
        // aidlServer, identifies which remote service to bind.
        withTranslatedExceptions {
            readerAidlWireClient.bindToService(
                "com.stripe.stripeterminal.handoffclient.RPC_REQUEST",
                aidlServer.packageName,
                aidlServer.className
            )
        }
        // Closing the handle goes through unbindFromService, so unbinding is logged and its
        // failures are translated in the same way.
        return Closeable { unbindFromService() }
    }

    fun unbindFromService() {
        logger.d("unbindFromService")
        withTranslatedExceptions {
            readerAidlWireClient.unbindFromService()
        }
    }

    fun makeRequest(
        service: AidlServices,
        method: String,
        message: Message<*, *>,
        listener: AidlRpcListener
    ) {
        withTranslatedExceptions {
            // The service descriptor picks the remote interface, and the listener receives the
            // reply for this request.
            readerAidlWireClient.makeRequest(service.descriptor, method, message, listener)
        }
    }

    fun setUpdateListener(
        service: AidlServices,
        listener: AidlRpcUpdateListener
    ) {
        withTranslatedExceptions {
            // The listener is registered under the service descriptor, which is the same key that
            // clearUpdateListener uses to remove it.
            readerAidlWireClient.setUpdateListener(service.descriptor, listener)
        }
    }

    fun clearUpdateListener(service: AidlServices) {
        withTranslatedExceptions {
            readerAidlWireClient.clearUpdateListener(service.descriptor)
        }
    }

    // IPC / RPC errors are mapped to SDK errors
    fun withTranslatedExceptions(block: () -> Unit) {
        try {
            block()
        } catch (e: AidlRpcException) {
            // The when is used as an expression with no else branch, so Kotlin requires these
            // three codes to cover every AidlRpcErrorCode value. The original exception is passed
            // as the cause, so its error code can still be recovered.
            throw when (e.errorCode) {
                AidlRpcErrorCode.CONNECTION_FAILURE ->
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Failed to connect to handoff reader",
                        e
                    )
                AidlRpcErrorCode.UNEXPECTED_DISCONNECT ->
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Service unexpectedly disconnected",
                        e
                    )
                AidlRpcErrorCode.REQUEST_FAILURE ->
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Failed to send request to handoff reader",
                        e
                    )
            }
        }
    }
}
