// Stand-in for the card-reader SDK's offline status listener (not served).
package com.stripe.jvmcore.offlinemode.repositories

interface OfflineStatusDetailsListener {
    fun saveStats(stats: Int, networkStatus: String)
}
