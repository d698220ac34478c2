/*
 * Posts a video generation query with its scene, query and nested params map, and returns any
 * thrown error as a MellaZoGenerateResponse with code -1 instead of throwing.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestVideoGenerate(
    scene: String,
    query: String,
    params: Map<String, Any>
): MellaZoGenerateResponse = try {
    AIStudioHttpClient.makeRequest<MellaZoGenerateResponse>(
        apiResponseType = AIStudioApiResponseType.TXT_IMAGE_TO_VIDEO,
        path = "/1/ai/video/query/function",
        executeType = AIStudioHttpClient.ExecuteType.POST_WST,
        params = mapOf(
            "scene" to scene,
            "query" to query,
            "params" to params
        )
    )
} catch (e: Throwable) {
    // Callers tell failure by code -1; a null message becomes "null".
    MellaZoGenerateResponse(-1, e.message.toString())
}
