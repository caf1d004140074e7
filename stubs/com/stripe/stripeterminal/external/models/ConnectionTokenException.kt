// Stand-in for the card-reader SDK's connection token error (not served).
package com.stripe.stripeterminal.external.models

class ConnectionTokenException(message: String, cause: Throwable? = null) : Exception(message, cause)
