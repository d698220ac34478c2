package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * AI 创作配置接口 (Path: /api/app/edit/v2/tools)。
 * 请求失败时返回 code 为 -1 的兜底响应。
 */
internal suspend fun AIStudioHttpClient.fetchAiStudioResourceFromGoodSupport(): AiStudioResourceResponse =
    try {
        // Both the v2 and v1 tool fetches use the same RESOURCE_REQUEST kind, so they decode into
        // one response type and differ only in path.
        val responseKind = AIStudioApiResponseType.RESOURCE_REQUEST
        executeRequest(
            defaultPath = "/api/app/edit/v2/tools",
            responseKind = responseKind,
            payload = emptyMap(),
            implicitExecuteType = AIStudioHttpClient.ExecuteType.POST_AS
        )
    } catch (t: Throwable) {
        if (t is CancellationException) throw t
        // Every other failure becomes a code -1 response and is never rethrown; cancellation
        // is rethrown. A null message becomes "Network error".
        AiStudioResourceResponse(code = -1, msg = t.message ?: "Network error")
    }
