// Stand-in for the reader app's RPC service (a device: the app that runs on the card reader).
// It answers CREATE_CONNECTION_TOKEN with a token it mints, and any other method with an RPC
// error; its binder is a local one, for a client in the same process.
package com.stripe.core.aidlrpcclient

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.proto.api.sdk.CreateConnectionTokenResponse
import com.stripe.proto.net.rpc.base.RpcResponse
import java.util.UUID

class ReaderStandInService : Service() {
    private val binder = ReaderBinder()

    class ReaderBinder : Binder(), ReaderRpcService {
        val updateListeners = mutableMapOf<String, AidlRpcUpdateListener>()

        init {
            attachInterface(this, ReaderRpcService.DESCRIPTOR)
        }

        override fun asBinder() = this

        override fun request(descriptor: String, method: String, requestBytes: ByteArray, listener: AidlRpcListener) {
            val response = when (method) {
                "CREATE_CONNECTION_TOKEN" ->
                    RpcResponse(content = CreateConnectionTokenResponse("pst_" + UUID.randomUUID()).encodeByteString())
                else -> RpcResponse(rpc_error = "UNIMPLEMENTED", error_message = "$descriptor has no method $method")
            }
            listener.onComplete(response.encode())
        }

        override fun setUpdateListener(descriptor: String, listener: AidlRpcUpdateListener?) {
            if (listener == null) updateListeners.remove(descriptor) else updateListeners[descriptor] = listener
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
