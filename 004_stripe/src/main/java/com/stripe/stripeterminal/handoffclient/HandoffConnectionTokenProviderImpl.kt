/*
 * Fetches a connection token by asking the reader app over AIDL. fetchConnectionToken binds to the
 * reader server, then sends a CREATE_CONNECTION_TOKEN request whose reply goes to a Listener. The
 * Listener passes the token to the caller's callback on success. It wraps every failure, including
 * exceptions thrown while binding or sending, in a ConnectionTokenException.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.proto.api.sdk.CreateConnectionTokenRequest
import com.stripe.proto.api.sdk.CreateConnectionTokenResponse
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode

internal class HandoffConnectionTokenProviderImpl(
  private val handoffRpcClient: HandoffRpcClient,
) : ConnectionTokenProvider {
  /**
   * Calls [HandoffService#CREATE_CONNECTION_TOKEN] to get a new ConnectionToken.
   */
  override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
    // The listener is created before the try so that setup failures reach the same callback as RPC
    // failures.
    val listener = Listener(callback)
    try {
      // Each fetch binds again before sending its request.
      handoffRpcClient.bindToService(AidlServers.Reader)
      handoffRpcClient.makeRequest<CreateConnectionTokenRequest, CreateConnectionTokenResponse>(
        service = AidlServices.ReaderService.HandoffService,
        method = "CREATE_CONNECTION_TOKEN",
        requestProtoMessage = CreateConnectionTokenRequest(),
        listener = listener,
      )
    } catch (ex: Throwable) {
      listener.onFailure(ex)
    }
  }

  class Listener(private val callback: ConnectionTokenCallback) :
    HandoffAidlRpcListener<CreateConnectionTokenResponse>(CreateConnectionTokenResponse.ADAPTER) {
    override fun handleResponseContent(result: CreateConnectionTokenResponse) = callback.onSuccess(result.connection_token)

    override fun handleException(e: TerminalException) =
      callback.onFailure(
        ConnectionTokenException("Unable to create connection token for device", e),
      )

    internal fun onFailure(t: Throwable) {
      // A TerminalException caused by an AidlRpcException becomes UNSUPPORTED_OPERATION, since the
      // provider works only on a Stripe reader. Other TerminalExceptions pass through unchanged.
      // Anything else becomes UNEXPECTED_SDK_ERROR, using its own message or a fallback.
      if (t is TerminalException && t.cause is AidlRpcException) {
        handleException(
          TerminalException(
            TerminalErrorCode.UNSUPPORTED_OPERATION,
            "HandoffConnectionTokenProvider is supported only when running on a Stripe reader",
            t.cause,
          ),
        )
      } else if (t is TerminalException) {
        handleException(t)
      } else {
        handleException(TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, t.message ?: "Call to createConnectionToken failed", t))
      }
    }
  }
}
