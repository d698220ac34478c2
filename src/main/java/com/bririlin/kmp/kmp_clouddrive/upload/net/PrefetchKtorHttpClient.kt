/*
 * Creates an HTTP client ahead of real requests, with a flag to skip repeats.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.net

import com.bririlin.kmp.base.net.createHttpClient

/**
 * 预热 Ktor HttpClient 的首次创建，只执行一次。
 * 创建结果不会被使用。
 */
object PrefetchKtorHttpClient {

    private var prefetched = false

    suspend fun prefetch() {
        if (prefetched) return
        createHttpClient()
        // Set only after creation returns, so a call that throws leaves it false and the next
        // prefetch retries.
        prefetched = true
    }
}
