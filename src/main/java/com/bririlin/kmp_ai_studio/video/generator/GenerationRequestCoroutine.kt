/*
 * Sends a video generation request and suspends until the listener answers, returning the response
 * (null on failure), status code and message as a Triple.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenParam
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun generationRequestCoroutine(
    isVideo: Boolean,
    generator: AIVideoGenerator,
    genParam: AiVideoTemplateGenParam,
    requestId: String?,
): Triple<WelleVexHttpResponse?, Int, String?> {
    return suspendCancellableCoroutine<Triple<WelleVexHttpResponse?, Int, String?>> { continuation ->
        if (isVideo) {
            generator.requestApi.submitSpecialEffect(
                genParam,
                requestId.orEmpty(),
                GenerationResponseCallback(continuation)
            )
        } else {
            generator.requestApi.submitPagVideo(
                genParam,
                requestId.orEmpty(),
                GenerationFailureCallback(continuation)
            )
        }
    }
}
