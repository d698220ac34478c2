/*
 * Holds download listeners and gives one result to each listener registered so far, then drops
 * them. onResult copies and clears under the lock and calls outside it, so listeners added during
 * delivery wait for the next result.
 */
package com.alrivik.feature.aichat

import com.alrivik.chat.config.download.DownloadListener2
import com.alrivik.chat.config.download.DownloadResult

class DownloadListenerList : DownloadListener2 {
    private val listeners = mutableListOf<DownloadListener2>()

    fun addListener(listener: DownloadListener2) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun onResult(result: DownloadResult) {
        val toNotify = synchronized(listeners) {
            listeners.toList().also { listeners.clear() }
        }
        for (listener in toNotify) {
            listener.onResult(result)
        }
    }
}
