// Stand-ins for the card-reader SDK's AIDL RPC client (not served): binds to the reader's service
// through the Context and hands it each request; requests made before the service is connected
// wait for the connection. The service's binder is a local one (see ReaderStandInService).
package com.stripe.core.aidlrpcclient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcErrorCode
import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.jvmcore.crpcclient.CrpcClient
import com.stripe.wirecrpc.AidlWireClient

interface AidlConnectionListener {
    fun onDisconnect(unexpected: Boolean)
}

/** What the reader's service binder offers. */
interface ReaderRpcService : IInterface {
    fun request(descriptor: String, method: String, requestBytes: ByteArray, listener: AidlRpcListener)

    fun setUpdateListener(descriptor: String, listener: AidlRpcUpdateListener?)

    companion object {
        const val DESCRIPTOR = "com.stripe.core.aidlrpcclient.ReaderRpcService"
    }
}

class AidlServiceConnection(
    private val aidlConnectionListener: AidlConnectionListener,
    val logTag: String,
) : ServiceConnection {
    var service: ReaderRpcService? = null
        private set
    private val pending = mutableListOf<(ReaderRpcService) -> Unit>()

    @Synchronized
    fun whenConnected(call: (ReaderRpcService) -> Unit) {
        service?.let(call) ?: pending.add(call)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // queryLocalInterface gives a ReaderRpcService only for a binder in this same process. A
        // binder from another process gives null here, so the connection never gets a service and
        // the calls queued by whenConnected keep waiting.
        val connected = binder?.queryLocalInterface(ReaderRpcService.DESCRIPTOR) as? ReaderRpcService ?: return
        val calls = synchronized(this) {
            service = connected
            pending.toList().also { pending.clear() }
        }
        calls.forEach { it(connected) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        aidlConnectionListener.onDisconnect(true)
    }

    fun disconnected() {
        service = null
        aidlConnectionListener.onDisconnect(false)
    }
}

class AidlRpcClient(
    private val context: Context,
    private val crpcRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
    private val aidlServiceConnection: AidlServiceConnection,
) : AidlWireClient {
    private var bound = false

    override fun bindToService(action: String, packageName: String, className: String) {
        if (bound) return
        val intent = Intent(action).setClassName(packageName, className)
        bound = runCatching { context.bindService(intent, aidlServiceConnection, Context.BIND_AUTO_CREATE) }.getOrDefault(false)
        if (!bound) throw AidlRpcException(AidlRpcErrorCode.CONNECTION_FAILURE, "Cannot bind to $packageName/$className")
    }

    override fun unbindFromService() {
        if (!bound) return
        bound = false
        context.unbindService(aidlServiceConnection)
        aidlServiceConnection.disconnected()
    }

    override fun makeRequest(descriptor: String, method: String, message: Message<*, *>, listener: AidlRpcListener) {
        if (!bound) throw AidlRpcException(AidlRpcErrorCode.REQUEST_FAILURE, "Not bound to a service for $method")
        val bytes = message.encode()
        aidlServiceConnection.whenConnected { it.request(descriptor, method, bytes, listener) }
    }

    override fun setUpdateListener(descriptor: String, listener: AidlRpcUpdateListener) =
        aidlServiceConnection.whenConnected { it.setUpdateListener(descriptor, listener) }

    override fun clearUpdateListener(descriptor: String) =
        aidlServiceConnection.whenConnected { it.setUpdateListener(descriptor, null) }
}
