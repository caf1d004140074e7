// Stand-in for the card-reader SDK's reader version check interface (not served).
package com.stripe.stripeterminal.handoffclient

interface ReaderVersionCheckProvider {
    val isLegacyVersion: Boolean
}
