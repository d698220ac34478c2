package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * 分享内容获取
 */
suspend fun reqShareGet(shareId: String, authorId: String): AIStudioShareGetResponse {
    // Any failure other than cancellation is turned into a response with code -1 and the
    // exception message instead of being thrown to the caller.
    return try {
        AIStudioHttpClient.executeRequest(
            path = "/api/v1/share/get",
            params = mapOf(
                "shareId" to shareId,
                "authorId" to authorId
            ),
            responseType = AIStudioApiResponseType.SHARE_GET,
            executeType = AIStudioHttpClient.ExecuteType.POST_AS
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AIStudioShareGetResponse(-1, e.message.toString())
    }
}
