package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.TopicList
import kotlinx.coroutines.coroutineScope

object AIStudioDataAPI {

    /**
     * The safe cast falls back to the default creator IDs when the fetched response is not an
     * AIStudioCreatorData, so callers never see a failure from this method.
     */
    suspend fun fetchAIStudioCreatorData(): AIStudioCreatorData =
        fetchWithFallback(
            fetch = {
                AIStudioHttpClient.executePostAS(
                    host = AIStudioApiConfig.TOPICS_HOST,
                    path = AIStudioApiPath.CREATOR_IDS,
                    params = AIStudioApiParamsBuilder.build(
                        source = SRC_AI_STUDIO,
                        cmsGroupId = "0",
                        materialEnv = MATERIAL_ENV_PROD,
                        platform = "ios",
                    ),
                    responseType = AIStudioApiResponseType.CREATOR_IDS,
                )
            },
            fallback = { AIStudioDefaultResponses.CREATOR_IDS },
        ) as? AIStudioCreatorData ?: AIStudioDefaultResponses.CREATOR_IDS

    /**
     * Failures surface as a TopicList with code -1 rather than an exception, so callers must check
     * code before using data.
     */
    suspend fun fetchTopics(): TopicList =
        fetchWithFallback(
            fetch = { fetchTopicsFromRemote() },
            fallback = { TopicList(code = -1, msg = "Network error, using defaults") },
        ) as? TopicList ?: TopicList(code = -1, msg = "Network error")
    /**
     * Any error comes back as a TemplatesListResponse with code -1 and the exception message, not
     * as a throw.
     */
    suspend fun fetchTamplatesDataJson(): TemplatesListResponse =
        fetchTamplatesListFromRemote()

    // Runs the request and hands any failure to the fallback instead of throwing.
    private suspend inline fun <reified T : AIStudioResponse> fetchWithFallback(
        crossinline fetch: suspend () -> T,
        crossinline fallback: (Throwable) -> T,
    ): T = coroutineScope {
        runCatching { fetch() }
            .getOrElse { throwable -> fallback(throwable) }
    }

    /**
     * Catches its own errors, so the outer fallback in fetchTopics only sees a TopicList with code
     * -1, never a throwable.
     */
    private suspend fun fetchTopicsFromRemote(): TopicList = coroutineScope {
        runCatching {
            val response = AIStudioHttpClient.executeTopicList<TopicList>(
                path = "/api/app/channel/v1/topic",
                params = mapOf("platform" to "mobile"),
                responseType = AIStudioApiResponseType.TOPIC_LIST,
                executeType = AIStudioHttpClient.ExecuteType.POST_AS,
            )
            // Only a code 0 response is cached, so an error payload never overwrites previously
            // cached topics.
            if (response.code == 0) {
                cacheTopics(response.data?.topicList)
            }
            response
        }.getOrElse { TopicList(code = -1, msg = it.message ?: "Network error") }
    }

    private suspend fun fetchTamplatesListFromRemote(): TemplatesListResponse =
        runCatching {
            AIStudioHttpClient.executeTamplatesListToJsonObject(
                host = AIStudioApiConfig.TOPICS_HOST,
                path = AIStudioApiPath.GET_TEMPLATES_DATA,
                responseType = AIStudioApiResponseType.TEMPLATES_DATA,
            )
        }.getOrElse { TemplatesListResponse(code = -1, msg = it.message ?: "Network error") }
}
