// Stand-in for the card-reader SDK's collected payment method data (not served).
package com.stripe.stripeterminal.internal.models

data class PaymentMethodData(val paymentMethodId: String, val isOfflineRequest: Boolean)
