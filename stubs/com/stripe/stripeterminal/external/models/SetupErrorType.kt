// Stand-in for an enum of the card-reader SDK (not served).
package com.stripe.stripeterminal.external.models

enum class SetupErrorType { API_ERROR, CARD_ERROR, INVALID_REQUEST_ERROR }
