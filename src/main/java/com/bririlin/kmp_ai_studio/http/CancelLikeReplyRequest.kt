/*
 * Sends a request that cancels a like on a reply and suspends until one of two private
 * HttpCallback2 handlers resumes it. cancelLikeReply merges the required fields with the optional
 * ones that are not null, gets a request config from AIStudioHttpClient, builds the URL and body,
 * opens a trace task with a root span and a child span, and then sends a POST or a GET as the
 * config's httpMethod says. The trace map built here is shared with the callback, which adds
 * timing and status keys before it closes the child span and the task. The caller receives the
 * decoded response body, or a code -1 response on failure, while coroutine cancellation
 * propagates.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.Tracer
import trace.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Cancel like from reply
 */
suspend fun cancelLikeReply(
    item_id: String,
    comment_id: String,
    reply_id: String,
    no_idempotent: Int,
    user_name: String? = null,
    user_id: String? = null,
    user_image: String? = null,
    extra: String? = null
): AIStudioCommentAddResponse {

    val responseType = AIStudioApiResponseType.COMMENT_REPLY_LIKE_CANCEL
    val executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT

    // Any throwable raised while building or awaiting the request, other than cancellation, becomes
    // a response with code -1, so callers get a value rather than an exception.
    return try {

        // comment_ref_id is derived from item_id, so an item_id of "42" sends "42_comment".
        // no_idempotent stays an Int here, so this map's values are typed Any.
        val originParams = mapOf(
            "item_id" to item_id,
            "comment_id" to comment_id,
            "reply_id" to reply_id,
            "comment_ref_id" to item_id+"_comment",
            "no_idempotent" to no_idempotent
        )

        // These nullable values are read from the function parameters. The local named extra
        // inside the coroutine lambda further down is the trace map and does not affect this map.
        val optParams = mutableMapOf(
            "user_name" to user_name,
            "user_id" to user_id,
            "user_image" to user_image,
            "extra" to extra
        )

        // Only non-null optional values are kept and turned into strings. For example, user_name
        // "a" with every other optional argument null gives the five fixed keys plus user_name.
        // The two maps share no keys, so the + never overwrites a fixed field.
        val realParams =
            originParams + optParams.filter { it.value != null }.mapValues { it.value.toString() }

        val params = realParams

        val path = "/api/v1/comment/reply/cancel_like"

        // The function stays suspended until a callback resumes it. If a callback resumes with an
        // exception, it is rethrown at this point, so the catch blocks below handle it.
        suspendCancellableCoroutine<AIStudioCommentAddResponse> { continuation ->
            val chid = RequestIdGenerator.generate()
            AIStudioHttpClient.apply {

                // Build request configuration
                val requestConfig = createRequestConfig(
                    type = executeType,
                    path = path,
                    extraParams = params,
                    realUrl = chid
                )

                // Http trace util
                val tracer = ServiceLocator.getService()

                // Task report start
                val extra: MutableMap<String, String> = mutableMapOf()
                val accountFacade = AccountFacade
                // A missing uid or session id is recorded as an empty string, so the trace map
                // holds only non-null strings.
                extra["dim_7"] = accountFacade.uid ?: ""
                extra["dim_8"] = accountFacade.sessionId ?: ""
                extra["dim_9"] = if (accountFacade.isLoggedIn()) "1" else "0"
                extra["timestamp"] = System.currentTimeMillis().toString()

                // Only these paths send the request id in the headers
                var headers = HashMap<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = chid
                }

                // The task and the root span must be open before the child span starts. The
                // callbacks later close the child span by the same name, span_as_req, and then end
                // the task.
                tracer.startTask("as_ai_editor_trace", chid)
                tracer.startSpan("span_as_req_root")

                extra["path"] = path
                extra["chid"] = chid
                extra["req_id"] = chid
                extra["as_type"] = executeType.name
                extra["responseKind"] = responseType.name
                // The trace stores the output of AppInfo.hash for the host, not the host string
                // itself.
                extra["as_host"] = AppInfo.hash(requestConfig.host)
                // startTime comes from the same AppInfo.timestamp clock that the callbacks read,
                // so their ascost value is elapsed time on that clock.
                val startTime = AppInfo.timestamp

                // The same extra map instance is given to the callback below. Keys added there,
                // such as ascost and httpCode, appear in the end-of-span and end-of-task reports.
                tracer.startChildSpan("span_as_req", "span_as_req_root", extra)

                val url = buildUrl(
                    host = requestConfig.host,
                    path = path,
                    chid = chid,
                    urlParams = requestConfig.urlParams
                )
                val bodyParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> {
                        buildParams(chid, params)
                    }

                    // executeType is fixed to POST_COMMENT above, so the body is built by
                    // buildRequestParams with the config's sign (as a string) and timestamp.
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                        buildRequestParams(
                            chid,
                            params,
                            requestConfig.sign.toString(),
                            requestConfig.timestamp
                        )
                    }

                    AIStudioHttpClient.ExecuteType.POST_WST -> {
                        params
                    }

                    else -> {
                        emptyMap()
                    }
                }

                // Only an exact "POST" from the config sends bodyParams and headers. Any other
                // value takes the GET call, which sends neither.
                if (requestConfig.httpMethod == "POST") {
                    DefaultHttpClient.sendAsync(
                        url = url,
                        params = bodyParams,
                        headers = headers,
                        connectTimeout = connectTimeout,
                        readTimeout = readTimeout,
                        callback = CancelLikeReplyCallback(chid, tracer, extra, startTime, continuation)
                    )
                } else {
                    // This branch passes no body params and a fresh empty header map. The URL
                    // built above is the only carrier of request data here.
                    DefaultHttpClient.getJsonAsync(
                        url = url,
                        headers = HashMap<String, String>(),
                        connectTimeout = connectTimeout,
                        readTimeout = readTimeout,
                        callback = CancelLikeReplyCallbackB(chid, tracer, extra, startTime, continuation)
                    )
                }
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine is cancelled normally instead of being turned
        // into a code -1 response.
        throw e
    } catch (e: Throwable) {
        // e.message is converted with toString, so an exception without a message gives msg
        // "null". For example, an onFailure call with a null message resumes with Exception(null),
        // and that becomes code -1, msg "null".
        AIStudioCommentAddResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}




// Private callback handler for POST request
private class CancelLikeReplyCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioCommentAddResponse>
): HttpCallback2 {
    /**
     * Always records elapsed time and the HTTP code first, then closes the child span and the task
     * exactly once on each branch before resuming the continuation.
     */
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only a status of exactly 200 is decoded. Other success-range codes such as 204 take the
        // error branch.
        if (response.httpCode == 200) {
            val result: AIStudioCommentAddResponse
            try {
                result = ServiceLazyHolder.primaryStore.decodeFromString(AIStudioCommentAddResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                // The decode exception is rethrown inside cancelLikeReply, where the generic catch
                // turns it into a code -1 response.
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            // The span is marked -1 only when the body code is exactly -1. Any other body code,
            // such as 1001, is reported to the span as 0.
            val resultCode =
                if (result.code == -1) {
                    -1
                } else {
                    0
                }

            tracer.endChildSpan("span_as_req", resultCode, params)
            // The task ends with 0 whenever an HTTP 200 body decodes, whatever the body code.
            tracer.endTask(0, params)
            // The decoded body is returned as it is, so the caller must check result.code even
            // after HTTP 200.
            continuation.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            // Here the span records the raw HTTP status, for example 404, while the task records
            // -1.
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        }
    }

    /**
     * The failure code is written both as httpCode and as the span's end code. The message is
     * added to errorMsg after the chid.
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // A null message gives an Exception without a message, which later becomes msg "null" in
        // the caller's response.
        continuation.resumeWithException(Exception(message))
    }
}

// Private callback handler for GET request
private class CancelLikeReplyCallbackB(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioCommentAddResponse>
): HttpCallback2 {
    /**
     * Matches CancelLikeReplyCallback step for step. It is used only by the non-POST branch, and
     * its result and trace codes follow the same rules.
     */
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode == 200) {
            val result: AIStudioCommentAddResponse
            try {
                result = ServiceLazyHolder.primaryStore.decodeFromString(AIStudioCommentAddResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            val resultCode =
                if (result.code == -1) {
                    -1
                } else {
                    0
                }

            tracer.endChildSpan("span_as_req", resultCode, params)
            tracer.endTask(0, params)
            continuation.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        }
    }

    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
