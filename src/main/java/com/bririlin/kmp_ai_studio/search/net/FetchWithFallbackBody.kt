/*
 * Runs the suspending fetch and, if it throws any Throwable, returns the response that fallback
 * builds from that Throwable instead.
 */
package com.bririlin.kmp_ai_studio.search.net

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse

/**
 * [fetchWithFallback] 的函数体：fetch 抛出异常时改用 fallback 生成的响应。
 */
internal suspend inline fun fetchWithFallbackBody(
    fetch: suspend () -> AIStudioResponse,
    fallback: (Throwable) -> AIStudioResponse,
): AIStudioResponse {
    return try {
        fetch()
    } catch (e: Throwable) {
        fallback(e)
    }
}
