// Stand-in for the card-reader SDK's Wire-over-AIDL client interface (not served).
package com.stripe.wirecrpc

import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener

interface AidlWireClient {
    fun bindToService(action: String, packageName: String, className: String)

    fun unbindFromService()

    fun makeRequest(descriptor: String, method: String, message: Message<*, *>, listener: AidlRpcListener)

    fun setUpdateListener(descriptor: String, listener: AidlRpcUpdateListener)

    fun clearUpdateListener(descriptor: String)
}
