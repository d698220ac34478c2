/*
 * Builds the form parameters for a comment reply, opens a trace task with a root span and a
 * request child span, then sends the request asynchronously and suspends on it. One request id is
 * generated per call and used as the trace task id, as chid and req_id, and in config and URL
 * building. The POST or GET branch is picked from the config's httpMethod. Each branch gets its
 * own callback class, which receives the continuation, the tracer, the trace params and the start
 * time.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * Posts a reply and suspends until one of the HTTP callbacks resumes. Any exception other than
 * cancellation thrown while waiting, including one the callback resumes with, comes back as a
 * response with code -1 and the exception message. Cancellation is rethrown.
 */
internal suspend fun addReplyCoroutine(
    itemId: String,
    commentRefId: String,
    commentId: String,
    replyId: String,
    message: String,
    userId: String,
    userName: String,
    userImage: String,
    extra: AIStudioCommentAddExtra
): AIStudioCommentAddResponse {
    // Keys that place the reply. They are merged with specificParams below, where the right-hand
    // map would win on a shared key, though none are shared.
    val baseParams = mapOf(
        "item_id" to itemId,
        "comment_ref_id" to commentRefId,
        "comment_id" to commentId,
        "reply_id" to replyId
    )
    // The extra object is JSON-encoded to a string so that every parameter value stays a String.
    val specificParams = mapOf(
        "message" to message,
        "user_id" to userId,
        "user_name" to userName,
        "user_image" to userImage,
        "extra" to AIStudioDataAPI.json.encodeToString(
            AIStudioCommentAddExtra.serializer(),
            extra,
        )
    )
    return try {
        val path = "/api/v1/comment/reply"
        val responseType = AIStudioApiResponseType.COMMENT_REPLY
        val params = baseParams + specificParams
        val executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT
        suspendCancellableCoroutine<AIStudioCommentAddResponse> { continuation ->
            val requestId = RequestIdGenerator.generate()
            val config = AIStudioHttpClient.createRequestConfig(executeType, path, params, requestId)
            val tracer = ServiceLocator.createTracer()
            val traceParams = LinkedHashMap<String, String>()
            val uid = AccountFacade.getUid()
            // A missing uid or session id becomes an empty string, since the trace map holds only
            // non-null Strings.
            traceParams["dim_7"] = uid ?: ""
            val deviceId = AccountFacade.getSessionId()
            traceParams["dim_8"] = deviceId ?: ""
            traceParams["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
            traceParams["timestamp"] = System.currentTimeMillis().toString()
            var headers = HashMap<String, String>()
            // Only these endpoints carry the wpk tracing headers
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }
            // The task is started before the root span, and the child span below names
            // span_as_req_root as its parent, so these three tracer calls keep this order.
            tracer.startTask("as_ai_editor_trace", requestId)
            tracer.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = requestId
            traceParams["req_id"] = requestId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppInfo.extractHost(config.host)
            // The start time is read just before the child span opens and is handed to the
            // callback for timing.
            val startTime = AppInfo.getTimestamp()
            tracer.startChildSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(config.host, path, requestId, config.urlParams)
            // The body shape follows the execute type. POST_COMMENT signs the params with the
            // config's sign and timestamp. Types not listed send an empty body.
            val body = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    requestId,
                    params,
                    config.sign.toString(),
                    config.timestamp
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            // Only the POST branch sends the body and the wpk header map. The GET branch passes
            // fresh empty headers and no body, so it relies on the URL with config.urlParams
            // alone.
            if (config.httpMethod == "POST") {
                val readTimeout = AIStudioHttpClient.readTimeout
                val connectTimeout = AIStudioHttpClient.connectTimeout
                DefaultHttpClient.sendAsync(
                    url,
                    body,
                    headers,
                    connectTimeout,
                    readTimeout,
                    AddReplyPostCallback(requestId, tracer, traceParams as MutableMap<String, Any?>, startTime, continuation)
                )
            } else {
                val getHeaders = HashMap<String, String>()
                val readTimeout = AIStudioHttpClient.readTimeout
                val connectTimeout = AIStudioHttpClient.connectTimeout
                DefaultHttpClient.getJsonAsync(
                    url,
                    getHeaders,
                    connectTimeout,
                    readTimeout,
                    AddReplyGetCallback(requestId, tracer, traceParams as MutableMap<String, Any?>, startTime, continuation)
                )
            }
        }
    } catch (e: CancellationException) {
        // This is caught before the Throwable catch below because CancellationException is itself
        // a Throwable and would otherwise be turned into a -1 response.
        throw e
    } catch (e: Throwable) {
        // A null exception message becomes the string "null" through toString, giving code -1 with
        // msg "null".
        AIStudioCommentAddResponse(-1, e.message.toString())
    }
}
