// Stand-ins for the card-reader SDK's RPC client types (not served): the request context a client
// sends with, and the reply as success, application error or RPC error.
package com.stripe.jvmcore.crpcclient

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcResponse

interface CrpcClient {
    interface CrpcRequestContextProvider
}

sealed class CrpcResponse<out M> {
    data class ApplicationError(val isCancellation: Boolean, val code: ApplicationEC, val message: String) : CrpcResponse<Nothing>()

    data class RpcError(val code: String, val message: String, val cause: Throwable? = null) : CrpcResponse<Nothing>()

    data class Success<M>(val response: M) : CrpcResponse<M>()
}

fun <M : Message<M, *>> toResponseType(response: RpcResponse, adapter: ProtoAdapter<M>): CrpcResponse<M> = when {
    response.rpc_error.isNotEmpty() -> CrpcResponse.RpcError(response.rpc_error, response.error_message)
    response.application_error != null ->
        CrpcResponse.ApplicationError(response.is_cancellation, response.application_error, response.error_message)
    else -> runCatching { CrpcResponse.Success(adapter.decode(response.content)) }
        .getOrElse { CrpcResponse.RpcError("DECODE_FAILURE", it.message ?: "cannot decode the response", it) }
}
