/*
 * Waits 200 ms, then fetches a suggestion and stores it as the result URL; any failure is silently
 * dropped.
 */
package com.alrivik.feature.aichat.vmodel

import kotlinx.coroutines.delay

internal suspend fun AIChatConfirmationVModel.preheatSuggestion() {
    delay(200)
    val sugResult = runCatching { sugRequester.fetchSugAsync().await() }.getOrNull()
    sugResult?.apply {
        context.setResultUrl(this)
    }
}
