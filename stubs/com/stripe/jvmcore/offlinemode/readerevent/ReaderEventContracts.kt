// Stand-in for the card-reader SDK's reader event contract (not served).
package com.stripe.jvmcore.offlinemode.readerevent

interface ReaderEventContracts {
    interface Listener {
        fun onReaderEvent(readerEvent: String)
    }
}
