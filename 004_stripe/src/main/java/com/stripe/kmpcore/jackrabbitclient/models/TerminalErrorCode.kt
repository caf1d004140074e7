/*
 * Lists the error codes the SDK can report, each bound to one TerminalErrorType category that
 * callers read through the internal type property. The comment headings only group the constants;
 * the category comes from each constructor argument. toString renders the category and the
 * constant name together.
 */
package com.stripe.kmpcore.jackrabbitclient.models

/**
 *
 * Error codes from the Jackrabbit SDK.
 */
@Suppress("LargeClass")
enum class TerminalErrorCode(
    internal val type:
        TerminalErrorType,
) {
    // integration errors
    CANCEL_FAILED(TerminalErrorType.INTEGRATION_ERROR),
    NOT_CONNECTED_TO_READER(TerminalErrorType.INTEGRATION_ERROR),
    ALREADY_CONNECTED_TO_READER(TerminalErrorType.INTEGRATION_ERROR),
    CONFIRM_INVALID_PAYMENT_INTENT(TerminalErrorType.INTEGRATION_ERROR),
    INVALID_CLIENT_SECRET(TerminalErrorType.INTEGRATION_ERROR),
    UNSUPPORTED_OPERATION(TerminalErrorType.INTEGRATION_ERROR),
    UNEXPECTED_OPERATION(TerminalErrorType.INTEGRATION_ERROR),
    UNSUPPORTED_SDK(TerminalErrorType.INTEGRATION_ERROR),
    MISSING_REQUIRED_PARAMETER(TerminalErrorType.INTEGRATION_ERROR),
    INVALID_REQUIRED_PARAMETER(TerminalErrorType.INTEGRATION_ERROR),
    INVALID_TIP_PARAMETER(TerminalErrorType.INTEGRATION_ERROR),

    // user error
    CANCELED(TerminalErrorType.USER_ERROR),
    /**
     * These share the USER_ERROR category with the later offline, forced-offline and
     * require-online user errors, so code that branches on type treats them alike.
     */
    LOCATION_SERVICES_DISABLED(TerminalErrorType.USER_ERROR),
    CARD_INSERT_NOT_READ(TerminalErrorType.USER_ERROR),
    CARD_SWIPE_NOT_READ(TerminalErrorType.USER_ERROR),
    CARD_READ_TIMED_OUT(TerminalErrorType.USER_ERROR),
    CARD_REMOVED(TerminalErrorType.USER_ERROR),
    CUSTOMER_CONSENT_REQUIRED(TerminalErrorType.USER_ERROR),
    CARD_LEFT_IN_READER(TerminalErrorType.USER_ERROR),

    // reader error
    READER_BUSY(TerminalErrorType.READER_ERROR),
    /**
     * Renaming a constant changes its toString output and what valueOf accepts, since both use the
     * declared name.
     */
    READER_COMMUNICATION_ERROR(TerminalErrorType.READER_ERROR),
    UNSUPPORTED_READER_VERSION(TerminalErrorType.READER_ERROR),

    // unexpected error
    UNEXPECTED_SDK_ERROR(TerminalErrorType.UNEXPECTED_ERROR),

    // payment error
    DECLINED_BY_STRIPE_API(TerminalErrorType.PAYMENT_ERROR),
    DECLINED_BY_READER(TerminalErrorType.PAYMENT_ERROR),

    // network error
    REQUEST_TIMED_OUT(TerminalErrorType.NETWORK_ERROR),
    STRIPE_API_CONNECTION_ERROR(TerminalErrorType.NETWORK_ERROR),
    STRIPE_API_ERROR(TerminalErrorType.NETWORK_ERROR),
    STRIPE_API_RESPONSE_DECODING_ERROR(TerminalErrorType.NETWORK_ERROR),
    CONNECTION_TOKEN_PROVIDER_ERROR(TerminalErrorType.NETWORK_ERROR),
    SESSION_EXPIRED(TerminalErrorType.NETWORK_ERROR),

    // offline user errors
    AMOUNT_EXCEEDS_MAX_OFFLINE_AMOUNT(TerminalErrorType.USER_ERROR),
    OFFLINE_PAYMENTS_DATABASE_TOO_LARGE(TerminalErrorType.USER_ERROR),
    READER_CONNECTION_NOT_AVAILABLE_OFFLINE(TerminalErrorType.USER_ERROR),
    LOCATION_CONNECTION_NOT_AVAILABLE_OFFLINE(TerminalErrorType.USER_ERROR),
    NO_LAST_SEEN_ACCOUNT(TerminalErrorType.USER_ERROR),
    INVALID_OFFLINE_CURRENCY(TerminalErrorType.USER_ERROR),
    FEATURE_NOT_ENABLED_ON_ACCOUNT(TerminalErrorType.USER_ERROR),

    // offline payment errors
    CARD_SWIPE_NOT_AVAILABLE(TerminalErrorType.PAYMENT_ERROR),
    INTERAC_NOT_SUPPORTED_OFFLINE(TerminalErrorType.PAYMENT_ERROR),
    ONLINE_PIN_NOT_SUPPORTED_OFFLINE(TerminalErrorType.PAYMENT_ERROR),
    OFFLINE_AND_CARD_EXPIRED(TerminalErrorType.PAYMENT_ERROR),
    OFFLINE_TRANSACTION_DECLINED(TerminalErrorType.PAYMENT_ERROR),
    /**
     * Offline payment failures use PAYMENT_ERROR, the same category as DECLINED_BY_STRIPE_API and
     * DECLINED_BY_READER.
     */
    OFFLINE_COLLECT_AND_CONFIRM_MISMATCH(TerminalErrorType.PAYMENT_ERROR),
    OFFLINE_TESTMODE_PAYMENT_IN_LIVEMODE(TerminalErrorType.PAYMENT_ERROR),
    OFFLINE_LIVEMODE_PAYMENT_IN_TESTMODE(TerminalErrorType.PAYMENT_ERROR),
    OFFLINE_PAYMENT_INTENT_NOT_FOUND(TerminalErrorType.PAYMENT_ERROR),
    MISSING_EMV_DATA(TerminalErrorType.PAYMENT_ERROR),

    // forwarding errors
    CONNECTION_TOKEN_PROVIDER_ERROR_WHILE_FORWARDING(TerminalErrorType.NETWORK_ERROR),
    /**
     * This sits with the forwarding errors but is INTEGRATION_ERROR, while the constant above it
     * is NETWORK_ERROR; the category follows the argument, not the heading.
     */
    ACCOUNT_ID_MISMATCH_WHILE_FORWARDING(TerminalErrorType.INTEGRATION_ERROR),

    // user errors
    FORCE_OFFLINE_WITH_FEATURE_DISABLED(TerminalErrorType.USER_ERROR),

    // payment errors
    TEST_CARD_IN_LIVEMODE(TerminalErrorType.PAYMENT_ERROR),

    // require online errors
    NOT_CONNECTED_TO_INTERNET_AND_REQUIRE_ONLINE_SET(TerminalErrorType.USER_ERROR),

    // CollectInputs errors
    COLLECT_INPUTS_APPLICATION_ERROR(TerminalErrorType.UNEXPECTED_ERROR),
    /**
     * The CollectInputs codes span three categories: UNEXPECTED_ERROR, USER_ERROR for the timeout,
     * and INTEGRATION_ERROR for parameter and support problems.
     */
    COLLECT_INPUTS_TIMED_OUT(TerminalErrorType.USER_ERROR),
    COLLECT_INPUTS_INVALID_PARAMETER(TerminalErrorType.INTEGRATION_ERROR),
    COLLECT_INPUTS_UNSUPPORTED(TerminalErrorType.INTEGRATION_ERROR),

    // ReaderSettings errors
    READER_SETTINGS_ERROR(TerminalErrorType.READER_ERROR),

    // missing keys errors
    READER_MISSING_ENCRYPTION_KEYS(TerminalErrorType.READER_ERROR),
    /**
     * The semicolon ends the constant list and is required because member declarations follow it.
     */
    ;

    /**
     * Joins the category's own string, a dot and the declared name, so READER_BUSY prints as its
     * READER_ERROR category's text followed by ".READER_BUSY".
     */
    override fun toString(): String {
        return "$type.$name"
    }
}
