// Stand-in for the card-reader SDK's error type enum (not served): the groups TerminalErrorCode names.
package com.stripe.kmpcore.jackrabbitclient.models

enum class TerminalErrorType {
    INTEGRATION_ERROR,
    USER_ERROR,
    READER_ERROR,
    UNEXPECTED_ERROR,
    PAYMENT_ERROR,
    NETWORK_ERROR,
}
