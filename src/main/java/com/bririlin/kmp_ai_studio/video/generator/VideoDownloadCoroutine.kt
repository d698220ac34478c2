/*
 * Suspends until the generator's downloader finishes one video and returns true if it succeeded,
 * with the result delivered through VideoDownloadCallback.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun videoDownloadCoroutine(generator: AIVideoGenerator, video: AiVideoTemplate.Video): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        generator.downloader.downloadVideo(video, VideoDownloadCallback(continuation))
    }
}
