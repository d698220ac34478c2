/*
 * Fetches creator topics through fetchTopicsFromRemote and turns any thrown error into
 * TopicList(-1, message, null).
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.TopicList

internal suspend fun getCreatorTopics(newest: Boolean): TopicList {
    return try {
        AIStudioDataAPI.fetchTopicsFromRemote(newest)
    } catch (e: Throwable) {
        TopicList(-1, e.message ?: "", null)
    }
}
