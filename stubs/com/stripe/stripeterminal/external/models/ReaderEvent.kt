// Stand-in for the card-reader SDK's reader event enum (not served).
package com.stripe.stripeterminal.external.models

enum class ReaderEvent { CARD_INSERTED, CARD_REMOVED }
