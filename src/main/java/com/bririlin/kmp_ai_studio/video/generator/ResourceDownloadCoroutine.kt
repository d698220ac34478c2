/*
 * Downloads every image and video of the generator's template in parallel. It records the combined
 * outcome as the DownloadGeneratedResources state on the generator, then resumes the caller's
 * continuation with it.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.coroutines.resume

/**
 * 资源下载协程
 */
internal suspend fun CoroutineScope.resourceDownloadCoroutine(
    generator: AIVideoGenerator,
    continuation: CancellableContinuation<AIVideoGenerator.GenerationState>,
) {
    // Every download is started before any await, so images and videos run concurrently in the
    // receiver scope.
    val imageDeferred = generator.template?.images?.map {
        async { imageDownloadCoroutine(generator, it) }
    }
    val videoDeferred = generator.template?.videos?.map {
        async { videoDownloadCoroutine(generator, it) }
    }
    // A null template or list counts as no failure; for example, results [true, false] make this
    // true, giving Failure.
    val hasImageFailed = imageDeferred?.awaitAll()?.any { !it } ?: false
    val hasVideoFailed = videoDeferred?.awaitAll()?.any { !it } ?: false
    val state = if (hasImageFailed || hasVideoFailed) {
        AIVideoGenerator.GenerationState.Failure()
    } else {
        AIVideoGenerator.GenerationState.Success()
    }
    generator.updateState(
        AIVideoGenerator.TaskType.DownloadGeneratedResources,
        state
    )
    continuation.resume(state)
}
