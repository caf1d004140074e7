// Stand-in for the card-reader SDK's terminal status manager (not served).
package com.stripe.stripeterminal.internal.common

import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderEvent

interface TerminalStatusManager {
    val connectedReader: Reader?

    fun unexpectedDisconnect()

    fun reportReaderEvent(event: ReaderEvent)
}
