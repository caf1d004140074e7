// Stand-in for an enum of the card-reader SDK (not served).
package com.stripe.stripeterminal.external.models

enum class PaymentMethodType { CARD, CARD_PRESENT, INTERAC_PRESENT, WECHAT_PAY }
