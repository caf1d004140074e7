// Stand-ins for the card-reader SDK's AIDL RPC contract (not served): error codes, the reply
// listener binder, the servers and services a client names.
package com.stripe.core.aidlrpc

import android.os.Binder
import android.os.IInterface

enum class AidlRpcErrorCode { CONNECTION_FAILURE, UNEXPECTED_DISCONNECT, REQUEST_FAILURE }

class AidlRpcException(val errorCode: AidlRpcErrorCode, message: String) : Exception(message)

/** Receives the encoded RpcResponse of one request. */
interface AidlRpcListener : IInterface {
    fun onComplete(completeBytes: ByteArray)

    abstract class Stub : Binder(), AidlRpcListener {
        override fun asBinder() = this
    }
}

/** Receives the encoded updates a service pushes between requests. */
interface AidlRpcUpdateListener {
    fun onUpdate(updateBytes: ByteArray)
}

/** The apps that serve AIDL RPC; the reader's class is the reader stand-in service. */
enum class AidlServers(val packageName: String, val className: String) {
    Reader("com.stripe.reader", "com.stripe.core.aidlrpcclient.ReaderStandInService"),
}

sealed class AidlServices(val descriptor: String) {
    sealed class ReaderService(descriptor: String) : AidlServices(descriptor) {
        object HandoffService : ReaderService("HandoffService")
    }
}
