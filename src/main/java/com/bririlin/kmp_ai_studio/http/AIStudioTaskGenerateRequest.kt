package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The generate step of a composite task (CompositeTaskEmitter): the task's query, model and type
 * with the serialized TextToImgParams merged in (null values are not sent). Sent to the AI image
 * function path the other generate requests use; clearQuery sends an empty query so the server
 * works from the params alone. Key names follow generateImageRequest's snake case (GUESS).
 */
suspend fun AIStudioDataAPI.requestTaskGenerate(
    taskId: String,
    query: String,
    modelType: String?,
    type: String,
    actCode: String?,
    bid: String,
    traceId: String?,
    params: Map<String, Any?>?,
    clearQuery: Boolean
): MellaZoGenerateResponse = withContext(Dispatchers.IO) {
    try {
        AIStudioHttpClient.makeRequest<MellaZoGenerateResponse>(
            apiResponseType = AIStudioApiResponseType.TXT_TO_IMG,
            path = "/api/app/v2/1/ai/image/query/function",
            executeType = AIStudioHttpClient.ExecuteType.POST_AS,
            params = (params ?: emptyMap()) + mapOf(
                "task_id" to taskId,
                "query" to if (clearQuery) "" else query,
                "model_type" to modelType,
                "type" to type,
                "act_code" to actCode,
                "bid" to bid,
                "trace_id" to traceId
            )
        )
    } catch (e: Throwable) {
        MellaZoGenerateResponse(-1, e.message.toString())
    }
}
