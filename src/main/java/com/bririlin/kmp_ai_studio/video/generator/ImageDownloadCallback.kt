/*
 * Adapts a download result callback to a Boolean continuation, resuming true on success and false
 * on failure, so errors never throw into the caller.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 图片下载回调
 */
internal class ImageDownloadCallback(val continuation: CancellableContinuation<Boolean>) :
    (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.onSuccess {
            continuation.resume(true)
        }.onFailure {
            continuation.resume(false)
        }
    }
}
