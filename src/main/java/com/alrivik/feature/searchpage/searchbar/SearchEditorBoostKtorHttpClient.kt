/*
 * Suspending helper that prefetches the shared Ktor HTTP client, logging any Exception instead of
 * propagating it.
 */
package com.alrivik.feature.searchpage.searchbar

import com.bririlin.kmp.kmp_clouddrive.upload.net.PrefetchKtorHttpClient
import com.alrivik.feature.searchpage.model.fileupload.SearchFileLogger

suspend fun boostKtorHttpClient() {
    try {
        PrefetchKtorHttpClient.prefetch()
    } catch (e: Exception) {
        SearchFileLogger.log("boostKtorHttpClient", e.toString())
    }
}
