// Stand-in for an enum of the card-reader SDK (not served).
package com.stripe.stripeterminal.external.models

enum class CardPresentRequestPartialAuthorization { IF_AVAILABLE, NEVER }
