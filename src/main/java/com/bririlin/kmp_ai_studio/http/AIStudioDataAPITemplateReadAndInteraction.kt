/*
 * Sends two reports to the AI Studio backend, a template read count and a batch interaction
 * report, each as a suspend POST_AS call through AIStudioHttpClient.execute with its own path,
 * response type and body map. Neither lets an exception escape: any Throwable becomes a response
 * with code -1 and the exception message, so callers check the code rather than catch.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioInteractionResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse

object AIStudioDataAPI {

    /**
     * 记录模板阅读次数
     *
     * 异步调用，通过挂起函数实现
     *
     * @param noteId 模板笔记ID
     * @return [TemplateReadCountResponse] 包含阅读次数记录结果
     */
    public suspend fun recordTemplateReadCount(noteId: String): TemplateReadCountResponse =
        try {
            AIStudioHttpClient.execute(
                path = "/api/app/v1/note/read",
                apiResponseType = AIStudioApiResponseType.TEMPLATE_READ_COUNT,
                contentMap = mapOf("noteId" to noteId),
                executeType = AIStudioHttpClient.ExecuteType.POST_AS
            )
        } catch (t: Throwable) {
            // A null message still yields a non-null msg, because the string template turns it
            // into the text "null".
            TemplateReadCountResponse(code = -1, msg = "${t.message}")
        }

    /**
     * 上报模板互动
     *
     * 异步调用，通过挂起函数实现
     *
     * @param interactionType 互动类型
     * @param templateIds 模板ID列表
     * @return [AIStudioInteractionResponse] 包含互动上报结果
     */
    public suspend fun reportInteraction(
        interactionType: AIStudioInteractionType,
        templateIds: List<String>
    ): AIStudioInteractionResponse =
        try {
            // The whole templateIds list goes in one request body, and an empty list is still
            // sent.
            AIStudioHttpClient.execute(
                path = "/api/app/interaction/v1/act",
                apiResponseType = AIStudioApiResponseType.INTERACTION_REPORT,
                contentMap = mapOf(
                    "action" to interactionType.action,
                    "templateIds" to templateIds
                ),
                executeType = AIStudioHttpClient.ExecuteType.POST_AS
            )
        } catch (t: Throwable) {
            AIStudioInteractionResponse(code = -1, msg = "${t.message}")
        }
}
