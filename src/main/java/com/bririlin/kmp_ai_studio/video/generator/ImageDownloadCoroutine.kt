/*
 * Suspends until the generator's downloader finishes one image and returns true if it succeeded,
 * with the result delivered through ImageDownloadCallback.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun imageDownloadCoroutine(generator: AIVideoGenerator, image: AiVideoTemplate.Image): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        generator.downloader.downloadImage(image, ImageDownloadCallback(continuation))
    }
}
