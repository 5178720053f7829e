package com.gallatra.tx.cross

/**
 * Asks whether the rule database can be reached; the answer comes back on the render thread.
 */
interface NetworkManager {
    fun checkInternetConnected(callback: (connected: Boolean) -> Unit)
}
