/*
 * Base class for callbacks that receive a reader's AIDL RPC reply as raw bytes. onComplete decodes
 * the bytes into an RpcResponse and classifies it with the subclass's proto adapter. It then
 * routes a success to handleResponseContent and turns each failure into a TerminalException for
 * handleException. Subclasses supply only those two methods and the adapter for their response
 * message.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.jvmcore.crpcclient.CrpcResponse
import com.stripe.jvmcore.crpcclient.toResponseType
import com.stripe.jvmcore.logging.terminal.log.Log
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ActivateReaderInvalidOfflineConnectionTokenException

@Suppress("TooGenericExceptionCaught")
internal abstract class HandoffAidlRpcListener<M : Message<M, *>>(
  private val protoAdapter: ProtoAdapter<M>,
  private val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult> = Log.getLogger(HandoffAidlRpcListener::class.java),
) : AidlRpcListener.Stub() {
  /**
   * The decoding sits outside any try, so malformed bytes make onComplete throw instead of
   * reaching handleException.
   */
  override fun onComplete(completeBytes: ByteArray) {
    logger.d("onComplete")
    when (val response = toResponseType(RpcResponse.ADAPTER.decode(completeBytes), protoAdapter)) {
      is CrpcResponse.ApplicationError ->
        handleException(
          if (response.isCancellation) {
            // A cancellation becomes CANCELED and, unlike the other failures, is not logged as an
            // error.
            TerminalException(
              TerminalErrorCode.CANCELED,
              "Payment was canceled",
            )
          } else {
            val ex =
              when (response.code) {
                // A SERVER_ERROR code is surfaced as a retryable Stripe connection failure. Any
                // other code becomes a reader communication error, which the helper may give an
                // invalid offline connection token cause, depending on the response.
                ApplicationEC.SERVER_ERROR ->
                  TerminalException(
                    TerminalErrorCode.STRIPE_API_CONNECTION_ERROR,
                    "Could not connect to Stripe. Please retry.",
                  )
                else ->
                  ActivateReaderInvalidOfflineConnectionTokenException.addInvalidOfflineConnectionTokenExceptionCauseIfNeeded(
                    TerminalException(
                      TerminalErrorCode.READER_COMMUNICATION_ERROR,
                      "RPC application error ${response.code} with message ${response.message}",
                    ),
                    response,
                  )
              }
            logger.e("onComplete - CrpcResponse.ApplicationError", ex)
            ex
          },
        )
      is CrpcResponse.RpcError -> {
        val e =
          TerminalException(
            TerminalErrorCode.READER_COMMUNICATION_ERROR,
            "RPC error ${response.code} with message ${response.message}",
            response.cause,
          )
        logger.e("onComplete - CrpcResponse.RpcError", e)
        handleException(e)
      }
      is CrpcResponse.Success<M> -> {
        // An exception thrown by the subclass's handler is caught and passed to handleException as
        // UNEXPECTED_SDK_ERROR, so a single reply can reach both abstract methods.
        try {
          handleResponseContent(response.response)
          logger.i("onComplete - CrpcResponse.Success")
        } catch (t: Exception) {
          logger.e("onComplete - CrpcResponse.Success unexpected exception handling response", t)
          handleException(TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "Unexpected error when handling response", t))
        }
      }
    }
  }

  abstract fun handleResponseContent(result: M)

  abstract fun handleException(e: TerminalException)
}
