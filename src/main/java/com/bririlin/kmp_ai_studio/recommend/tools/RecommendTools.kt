/*
 * Runs fetch inside coroutineScope and returns its result, or hands any throwable it raises to
 * fallback and returns that instead.
 */
package com.bririlin.kmp_ai_studio.recommend.tools

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.coroutineScope

/**
 * 容错处理机制
 * 当推荐策略执行失败时，自动降级到默认的兜底策略，确保功能的可用性
 *
 * @param fetch 实际执行的推荐策略
 * @param fallback 默认的兜底策略
 * @return 实际策略的结果，失败时为兜底策略的结果
 */
suspend inline fun <reified T : AIStudioResponse> fetchWithFallback(
    crossinline fetch: suspend () -> T,
    crossinline fallback: (throwable: Throwable) -> T
): T {
    return coroutineScope {
        // Catching Throwable also catches CancellationException, so cancelling fetch leads to
        // fallback.
        try {
            // 尝试执行实际推荐策略
            fetch()
        } catch (throwable: Throwable) {
            // 策略执行失败时，执行默认兜底策略
            fallback(throwable)
        }
    }
}
