package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * AI 创作配置接口 (Path: /api/app/edit/v1/tools)。
 * 请求失败时返回 code 为 -1 的兜底响应。
 */
internal suspend fun AIStudioHttpClient.fetchAiStudioResourceFromLegacy(): AiStudioResourceResponse =
    try {
        // Both the v1 and v2 tool fetches use the same RESOURCE_REQUEST kind, so they decode into
        // one response type and differ only in path.
        val responseKind = AIStudioApiResponseType.RESOURCE_REQUEST
        executeRequest(
            defaultPath = "/api/app/edit/v1/tools",
            responseKind = responseKind,
            payload = emptyMap(),
            implicitExecuteType = AIStudioHttpClient.ExecuteType.POST_AS
        )
    } catch (t: Throwable) {
        // Cancellation is rethrown; every other failure becomes a code -1
        // response and is never rethrown; a null message becomes "Network error".
        if (t is CancellationException) throw t
        AiStudioResourceResponse(code = -1, msg = t.message ?: "Network error")
    }
