/*
 * Sends a like on a comment reply. It builds a parameter map from the required ids and only the
 * non-null optional user fields, then posts it to the reply-like endpoint through
 * AIStudioHttpClient and returns the typed result.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * comment_ref_id is derived from itemId: for example, itemId "42" yields "42_comment". A null
 * optional argument is left out of the map entirely rather than sent as null.
 */
internal suspend fun likeReply(
    itemId: String,
    commentId: String,
    replyId: String,
    noIdempotent: Int,
    userName: String?,
    userId: String?,
    userImage: String?,
    extra: String?
): AIStudioCommentAddResponse {
    // 构建请求参数
    val requestParams: MutableMap<String, Any?> = mutableMapOf(
        "item_id" to itemId,
        "comment_id" to commentId,
        "reply_id" to replyId,
        "comment_ref_id" to "${itemId}_comment",
        "no_idempotent" to noIdempotent
    )

    // 可选参数
    val optionalParams = mutableMapOf(
        "user_name" to userName,
        "user_id" to userId,
        "user_image" to userImage,
        "extra" to extra
    )

    // 过滤空值
    optionalParams.filter { (_, value) -> value != null }
        .forEach { (key, value) -> requestParams[key] = value }

    // Any Throwable other than coroutine cancellation becomes a response with code -1 and the
    // exception message instead of propagating.
    return try {
        AIStudioHttpClient.execute<AIStudioCommentAddResponse>(
            "/api/v1/comment/reply/like",
            AIStudioApiResponseType.COMMENT_REPLY_LIKE,
            requestParams,
            AIStudioHttpClient.ExecuteType.POST_COMMENT
        )
    } catch (e: CancellationException) {
        // Rethrowing cancellation lets a cancelled coroutine stop normally; without this branch,
        // the Throwable catch below would swallow it and return an error response instead.
        throw e
    } catch (e: Throwable) {
        // 异常处理，返回错误响应
        AIStudioCommentAddResponse(-1, e.message.toString())
    }
}
