// Stand-in for an enum of the card-reader SDK (not served).
package com.stripe.stripeterminal.external.models

enum class PaymentIntentStatus {
    REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE, PROCESSING, CANCELED, SUCCEEDED
}
