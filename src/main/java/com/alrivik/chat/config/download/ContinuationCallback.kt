/*
 * Adapts the downloader's listener callback to a suspended coroutine by resuming it with the
 * DownloadResult.
 */
package com.alrivik.chat.config.download

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ContinuationCallback(private val continuation: CancellableContinuation<DownloadResult>) :
    DownloadListener2 {

    override fun onResult(result: DownloadResult) {
        continuation.resume(result)
    }

}
