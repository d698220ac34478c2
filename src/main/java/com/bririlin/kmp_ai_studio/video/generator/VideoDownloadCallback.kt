/*
 * Converts a video download result into a Boolean resume, true on success and false on failure,
 * dropping the error so callers never see an exception.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 视频下载回调
 */
internal class VideoDownloadCallback(val continuation: CancellableContinuation<Boolean>) :
    (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.onSuccess {
            continuation.resume(true)
        }.onFailure {
            continuation.resume(false)
        }

    }
}
