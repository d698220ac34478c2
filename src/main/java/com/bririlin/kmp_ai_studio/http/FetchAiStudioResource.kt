/*
 * Requests both resource sources at once, waits for each, merges their data and fills cover URLs
 * before returning one response. A source that throws is folded into a code -1 response with null
 * data, so the merge can still use the other source.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Both sources are requested in parallel and their data merged.
suspend fun fetchAiStudioResource(): AiStudioResourceResponse = coroutineScope {
    val legacyDeferred = async {
        AIStudioHttpClient.fetchAiStudioResourceFromLegacy()
    }
    val goodSupportDeferred = async {
        AIStudioHttpClient.fetchAiStudioResourceFromGoodSupport()
    }
    // Each side is awaited on its own, so a failure here does not stop the other result from being
    // read.
    val legacyResult = runCatching { legacyDeferred.await() }.getOrElse { throwable ->
        AiStudioResourceResponse(-1, msg = throwable.message ?: "Network error", data = null)
    }
    val goodSupportResult = runCatching { goodSupportDeferred.await() }.getOrElse { throwable ->
        AiStudioResourceResponse(-1, msg = throwable.message ?: "Network error", data = null)
    }
    val merged = AIStudioDataAPI.mergeResponses(
        legacyResult.data,
        goodSupportResult.data,
    )
    merged?.allTabs?.forEach { it.ensureCoverUrlFilled() }
    // Only the first uiTab matching each of these three category ids gets its cover URL filled.
    merged?.uiTabs?.find { it.getTabCategoryId() == "color" }?.ensureCoverUrlFilled()
    merged?.uiTabs?.find { it.getTabCategoryId() == "mosaic" }?.ensureCoverUrlFilled()
    merged?.uiTabs?.find { it.getTabCategoryId() == "quick_export" }?.ensureCoverUrlFilled()
    // Success depends only on merged being non-null, not on either source's code.
    if (merged != null) {
        AiStudioResourceResponse(
            code = 0,
            msg = "ok",
            data = merged
        )
    } else {
        // The legacy message wins whenever its code is nonzero, for example legacy -1 timeout with
        // the other at 0 gives timeout.
        AiStudioResourceResponse(
            -1,
            msg = if (legacyResult.code != 0) legacyResult.msg else goodSupportResult.msg,
            data = null
        )
    }
}
