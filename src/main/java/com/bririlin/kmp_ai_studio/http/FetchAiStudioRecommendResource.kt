/*
 * Sends the caller's labels to the tools-recommend endpoint as a POST_AS resource request and
 * returns the parsed response, or a code -1 response when anything other than cancellation is
 * thrown.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlin.coroutines.cancellation.CancellationException

suspend fun fetchAiStudioRecommendResource(
    labelInfos: List<LabelInfo>?
): AiStudioResourceResponse {
    // A null list stays null and an empty list becomes an empty array; each label is sent as a
    // label/major pair.
    val labelInfosMap = labelInfos?.map { label ->
        mapOf(
            "label" to label.label,
            "major" to label.major
        )
    }?.toTypedArray()
    return try {
        val form: Map<String, Any?> = mapOf(
            "labelInfos" to labelInfosMap
        )
        AIStudioHttpClient.executeRequest(
            "/api/app/edit/v1/tools_recommend",
            AIStudioApiResponseType.RESOURCE_REQUEST,
            form,
            AIStudioHttpClient.ExecuteType.POST_AS
        )
    } catch (throwable: Throwable) {
        // Cancellation is rethrown; any other failure becomes a code -1 response instead of
        // propagating.
        if (throwable is CancellationException) throw throwable
        // The message falls back to Network error when the throwable has none.
        AiStudioResourceResponse(
            -1,
            msg = throwable.message ?: "Network error",
            data = null
        )
    }
}
