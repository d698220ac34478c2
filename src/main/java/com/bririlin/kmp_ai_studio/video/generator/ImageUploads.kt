/*
 * Uploads all of a generator's images concurrently and folds the outcomes into one generation
 * state. Each upload turns the callback-based uploader into a suspend call. The combined state is
 * stored on the generator for the UploadImages task before the caller's continuation is resumed
 * with it.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun CoroutineScope.uploadImages(
    generator: AIVideoGenerator,
    continuation: CancellableContinuation<AIVideoGenerator.GenerationState>,
) {
    val results = generator.images
        .map { image -> async { uploadImage(generator, image) } }
        .awaitAll()
    // all() is true for an empty list, so a generator with no images reports Success.
    val state = if (results.all { it }) {
        AIVideoGenerator.GenerationState.Success()
    } else {
        AIVideoGenerator.GenerationState.Failure()
    }
    generator.updateState(AIVideoGenerator.TaskType.UploadImages, state)
    continuation.resume(state)
}

/**
 * Suspends until ImageUploadCallback resumes the continuation, and returns the Boolean it resumes
 * with.
 */
private suspend fun uploadImage(
    generator: AIVideoGenerator,
    image: UploadImageInfo,
): Boolean = suspendCancellableCoroutine { continuation ->
    generator.imageUploader.upload(image, ImageUploadCallback(generator, continuation))
}
