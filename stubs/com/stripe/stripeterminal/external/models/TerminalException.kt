// Stand-in for the card-reader SDK's public error (not served): a code, a message and a cause.
// TerminalErrorCode holds the codes the library parts and the app name.
package com.stripe.stripeterminal.external.models

class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    cause: Throwable? = null,
) : Exception(errorMessage, cause) {
    enum class TerminalErrorCode {
        BLUETOOTH_SCAN_TIMED_OUT,
        CANCELED,
        DECLINED_BY_STRIPE_API,
        NOT_CONNECTED_TO_READER,
        READER_COMMUNICATION_ERROR,
        STRIPE_API_CONNECTION_ERROR,
        STRIPE_API_ERROR,
        UNEXPECTED_SDK_ERROR,
        UNSUPPORTED_OPERATION,
    }
}
