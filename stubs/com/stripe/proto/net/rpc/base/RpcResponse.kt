// Stand-in for the card-reader SDK's RPC reply envelope (not served): the encoded reply message on
// success, else an application error (code, message, cancellation) or an RPC error (code, message).
package com.stripe.proto.net.rpc.base

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.stripe.proto.StandInAdapter
import com.stripe.proto.StandInMessage
import okio.ByteString

class RpcResponse(
    @JvmField val content: ByteString = ByteString.EMPTY,
    @JvmField val application_error: ApplicationEC? = null,
    @JvmField val error_message: String = "",
    @JvmField val is_cancellation: Boolean = false,
    @JvmField val rpc_error: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<RpcResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(content, application_error, error_message, is_cancellation, rpc_error)

    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(
            RpcResponse::class,
            listOf(ProtoAdapter.BYTES, ApplicationEC.ADAPTER, ProtoAdapter.STRING, ProtoAdapter.BOOL, ProtoAdapter.STRING),
        ) { v, u -> RpcResponse(v[0] as ByteString, v[1] as ApplicationEC?, v[2] as String, v[3] as Boolean, v[4] as String, u) }
    }
}

enum class ApplicationEC(override val value: Int) : WireEnum {
    UNKNOWN_ERROR(0),
    SERVER_ERROR(1),
    INVALID_REQUEST(2),
    INVALID_OFFLINE_CONNECTION_TOKEN(3),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ApplicationEC> = object : EnumAdapter<ApplicationEC>(ApplicationEC::class, Syntax.PROTO_3, null) {
            override fun fromValue(value: Int): ApplicationEC? = entries.firstOrNull { it.value == value }
        }
    }
}
