// Stand-in for the card-reader SDK's reader settings (not served): the talkback setting.
package com.stripe.stripeterminal.external.models

data class ReaderSettings(val talkbackEnabled: Boolean = false)
