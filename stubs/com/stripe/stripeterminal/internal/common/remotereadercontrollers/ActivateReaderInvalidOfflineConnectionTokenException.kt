// Stand-in for the card-reader SDK's invalid offline token error (not served): the cause a reader
// error gets when the reader refused an offline connection token.
package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import com.stripe.jvmcore.crpcclient.CrpcResponse
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.stripeterminal.external.models.TerminalException

class ActivateReaderInvalidOfflineConnectionTokenException(message: String) : Exception(message) {
    companion object {
        fun addInvalidOfflineConnectionTokenExceptionCauseIfNeeded(
            e: TerminalException,
            response: CrpcResponse.ApplicationError,
        ): TerminalException =
            if (response.code != ApplicationEC.INVALID_OFFLINE_CONNECTION_TOKEN) e
            else TerminalException(e.errorCode, e.errorMessage, ActivateReaderInvalidOfflineConnectionTokenException(response.message))
    }
}
