/*
 * Sends a like for one comment as a traced request and suspends until the HTTP callback resumes it
 * with an AIStudioCommentAddResponse. The request parameters are built first. Inside the
 * suspension, one request id ties together the request config, the tracer's task and spans, the
 * URL and the body. The same mutable trace map is handed to the callback, which adds timing and
 * result fields before it closes the span and the task.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

/**
 * 点赞评论网络请求
 * 
 * 请求过程中出现异常时，返回 code 为 -1、msg 为异常信息的响应。
 * 
 * @param item_id 卡片id 必填
 * @param comment_id 评论ID 必填
 * @param no_idempotent 幂等标记 必填
 * @param user_name 评论用户名 选填
 * @param user_id 评论用户ID 选填
 * @param user_image 评论用户头像 选填
 * @param extra 额外信息 选填
 */
internal suspend fun likeComment(
    item_id: String,
    comment_id: String,
    no_idempotent: Int,
    user_name: String? = null,
    user_id: String? = null,
    user_image: String? = null,
    extra: String? = null
): AIStudioCommentAddResponse {
    // comment_ref_id is derived from the card id, so item_id "42" sends "42_comment".
    // no_idempotent keeps its Int type, so this map holds values of mixed types.
    val requestParams = mapOf(
        "item_id" to item_id,
        "comment_id" to comment_id,
        "comment_ref_id" to "${item_id}_comment",
        "no_idempotent" to no_idempotent,
    ).let { base ->
        // 仅保留非空的用户信息字段
        val optionalParams = mutableMapOf<String, String?>()
        optionalParams["user_name"] = user_name
        optionalParams["user_id"] = user_id
        optionalParams["user_image"] = user_image
        optionalParams["extra"] = extra
        // Null entries are dropped before the merge, so the !! cannot fail here. With only
        // user_name = "a" given, the request carries item_id, comment_id, comment_ref_id,
        // no_idempotent and user_name.
        base + optionalParams.filterValues { it != null }.mapValues { it.value!! }
    }

    // Any exception thrown while building or sending, or passed to the continuation by a callback,
    // other than cancellation, becomes a response with code -1 and the exception message, so
    // callers see a throw only when cancelled.
    return runCatching {
        // Nothing in this block resumes the continuation itself; only the callback given to the
        // send call does.
        suspendCancellableCoroutine<AIStudioCommentAddResponse> { continuation ->
            val requestId = RequestIdGenerator.generateId()

            // The same requestId goes into the config, the trace, the URL and the body, so all of
            // them refer to one request.
            val cfg = AIStudioHttpClient.createRequestConfig(
                AIStudioHttpClient.ExecuteType.POST_COMMENT,
                "/api/v1/comment/like",
                requestParams,
                requestId
            )

            val traceMgr = ServiceLocator.getService()
            val params = mutableMapOf<String, String>()
            // A missing uid or session id is recorded as an empty string and the login flag as "1"
            // or "0", so these trace fields are always present.
            params["dim_7"] = AccountFacade.uid ?: ""
            params["dim_8"] = AccountFacade.sessionId() ?: ""
            params["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
            params["timestamp"] = System.currentTimeMillis().toString()

            var headers = HashMap<String, String>()
            if ("/api/v1/comment/like" == "/api/app/v2/1/ai/image/query/function" ||
                "/api/v1/comment/like" == "/api/app/ai/content/recommon"
            ) {
                headers = hashMapOf(
                    "x-wpk-bid" to "",
                    "x-wpk-traceid" to "",
                    "x-wpk-reqid" to requestId
                )
            }

            val traceName = "as_ai_editor_trace"
            // The trace name is set before the root span starts, and the root span before
            // addChildSpan below names it as the parent.
            traceMgr.initTraceName(traceName, requestId)
            traceMgr.startRootSpan("span_as_req_root")

            params["path"] = "/api/v1/comment/like"
            params["chid"] = requestId
            params["req_id"] = requestId
            params["as_type"] = AIStudioHttpClient.ExecuteType.POST_COMMENT.name
            params["responseKind"] = AIStudioApiResponseType.COMMENT_LIKE.name
            params["as_host"] = AppInfo.hash(cfg.host)

            // startTime comes from AppInfo.timestamp, not from System.currentTimeMillis above. The
            // callback subtracts it from a later AppInfo.timestamp to get the cost.
            val startTime = AppInfo.timestamp
            traceMgr.addChildSpan("span_as_req", "span_as_req_root", params)

            val fullUrl = AIStudioHttpClient.buildUrl(cfg.host, "/api/v1/comment/like", requestId, cfg.urlParams)

            val finalParams = when (AIStudioHttpClient.ExecuteType.POST_COMMENT) {
                // For POST_COMMENT the body is built from requestId, the parameter map, the
                // config's sign rendered through a string template, and the config's timestamp.
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    requestId, requestParams, "${cfg.sign}", cfg.timestamp
                )
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, requestParams)
                AIStudioHttpClient.ExecuteType.POST_WST -> requestParams
                else -> emptyMap()
            }

            // cfg.httpMethod picks both the send call and the callback class. Either way the
            // callback receives the same requestId, tracer, params map, startTime and
            // continuation.
            if (cfg.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url = fullUrl,
                    params = finalParams,
                    headers = headers,
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = LikeCommentCallback(requestId, traceMgr, params, startTime, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url = fullUrl,
                    headers = HashMap(),
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = LikeCommentFallbackCallback(requestId, traceMgr, params, startTime, continuation)
                )
            }
        }
    }.getOrElse { e ->
        if (e is CancellationException) throw e
        // A null exception message becomes the text "null" through toString.
        AIStudioCommentAddResponse(-1, e.message.toString())
    }
}
