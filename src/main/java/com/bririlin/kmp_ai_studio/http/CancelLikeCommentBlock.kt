/*
 * Sends a cancel-like request for one comment and suspends until an HTTP callback resumes it with
 * the result. The invoke operator merges the identifying fields with the non-null user fields,
 * then builds a request config and tracing attributes keyed by a freshly generated chid. It picks
 * POST or GET from the config's httpMethod. The chosen callback receives the tracer, the mutable
 * params map, the start time and the continuation, and it is what later completes the suspension.
 * Failures reach the caller as a -1 response rather than an exception.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.RequestIdGenerator
import app.network2.AppInfo
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * Holds the arguments for a single cancel-like call; each invoke sends one request built from
 * them.
 */
internal class CancelLikeCommentBlock(
    private val itemId: String,
    private val commentId: String,
    private val noIdempotent: Int,
    private val userName: String?,
    private val userId: String?,
    private val userImage: String?,
    private val extra: String?,
) {
    /**
     * Any throwable other than cancellation, including one resumed from the callback, becomes a
     * response with code -1 and the exception message instead of propagating.
     */
    suspend operator fun invoke(scope: CoroutineScope): AIStudioCommentAddResponse {
        return try {
            val API_CANCEL_LIKE = "/api/v1/comment/cancel_like"
            // comment_ref_id is itemId with "_comment" appended, so item "42" gives "42_comment".
            val urlParams = mapOf("item_id" to itemId, "comment_id" to commentId, "comment_ref_id" to itemId + "_comment", "no_idempotent" to noIdempotent)
            val formData = mutableMapOf<String, String?>("user_name" to userName, "user_id" to userId, "user_image" to userImage, "extra" to extra)
            // Null user fields are dropped before merging: with userImage and extra null, the four
            // URL keys plus user_name and user_id give six entries.
            val finalUrlParams = urlParams + formData.filterValues { it != null }
            val executeUrl = "/api/v1/comment/cancel_like"
            val responseType = AIStudioApiResponseType.COMMENT_LIKE_CANCEL
            val apiEndpoint = executeUrl

            suspendCancellableCoroutine { continuation ->
                val chid = RequestIdGenerator.generateId()
                val evt = ExecuteType.POST_COMMENT // 固定为POST_COMMENT类型
                val config = AIStudioHttpClient.createRequestConfig(evt, apiEndpoint, finalUrlParams, chid)
                val tracer = ServiceLocator.getService()
                val accountFacade = AccountFacade
                // A missing uid or session id is recorded as an empty string, and login state as
                // "1" or "0".
                val params = mutableMapOf<String, String>(
                    "dim_7" to (accountFacade.getUid() ?: ""),
                    "dim_8" to (accountFacade.getSessionId() ?: ""),
                    "dim_9" to if (accountFacade.isLoggedIn()) "1" else "0",
                    "timestamp" to System.currentTimeMillis().toString()
                )
                var extraParams = HashMap<String, String>()
                when {
                    API_CANCEL_LIKE == "/api/app/v2/1/ai/image/query/function" -> {
                        extraParams = HashMap<String, String>().apply { this["x-wpk-bid"] = ""; this["x-wpk-traceid"] = ""; this["x-wpk-reqid"] = chid }
                    }
                    API_CANCEL_LIKE == "/api/app/ai/content/recommon" -> {
                        extraParams = HashMap<String, String>().apply { this["x-wpk-bid"] = ""; this["x-wpk-traceid"] = ""; this["x-wpk-reqid"] = chid }
                    }
                }
                // The trace name and root span are set up first because the child span added below
                // names span_as_req_root as its parent.
                tracer.initTraceName("as_ai_editor_trace", chid)
                tracer.startRootSpan("span_as_req_root")
                params["path"] = apiEndpoint
                params["chid"] = chid
                params["req_id"] = chid
                params["as_type"] = evt.name
                params["responseKind"] = responseType.name
                params["as_host"] = AppInfo.hash(config.host)
                // startTime is handed to the callback, which subtracts it from its own timestamp
                // to record ascost.
                val startTime = AppInfo.getTimestamp()
                tracer.addChildSpan("span_as_req", "span_as_req_root", params)
                val finalUrl = AIStudioHttpClient.buildUrl(config.host, apiEndpoint, chid, config.urlParams)
                // With evt fixed to POST_COMMENT, the body comes from buildRequestParams together
                // with the config's sign and timestamp.
                val formParams = when(evt) {
                    ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, finalUrlParams)
                    ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(chid, finalUrlParams, config.sign.toString(), config.timestamp)
                    ExecuteType.POST_WST -> finalUrlParams
                    else -> mapOf()
                }
                if(config.httpMethod == "POST") {
                    DefaultHttpClient.sendAsync(
                        finalUrl,
                        formParams,
                        extraParams,
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        CancelLikeCommentCallback(chid, tracer, params, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>)
                    )
                } else {
                    // The GET branch sends only the URL with an empty header map; formParams and
                    // extraParams are not used here.
                    DefaultHttpClient.getJsonAsync(
                        finalUrl,
                        HashMap(),
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        CancelLikeCommentAltCallback(chid, tracer, params, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>)
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine still sees it; turning it into a
            // -1 response would hide the cancel.
            if (e is CancellationException) throw e
            AIStudioCommentAddResponse(code = -1, msg = e.message.toString())
        }
    }
}
