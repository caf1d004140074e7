// Stand-in for the card-reader SDK's typed request helper (not served): names the request and
// response types of a call and sends it through the client.
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlServices

fun <Req : Message<Req, *>, Resp : Message<Resp, *>> HandoffRpcClient.makeRequest(
    service: AidlServices,
    method: String,
    requestProtoMessage: Req,
    listener: AidlRpcListener,
) = makeRequest(service, method, requestProtoMessage as Message<*, *>, listener)
