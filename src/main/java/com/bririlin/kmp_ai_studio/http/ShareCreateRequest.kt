/*
 * Sends a ShareCreate request for a workspace record and suspends until one of the two ShareCreate
 * callbacks resumes it, returning the decoded response. It builds the request config, trace
 * dimensions and a params map, opens a trace with a root span and a "span_as_req" child span, then
 * picks the POST or GET sender from the config's HTTP method. The callback receives the same
 * params map, tracer, start time and continuation, so it can finish the map and close the spans
 * opened here.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp.base.net.DefaultHttpClient
import trace.ServiceLocator
import app.network2.AppInfo
import network.RequestIdGenerator
import account.AccountFacade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 分享创建请求
 */
internal suspend fun CoroutineScope.shareCreateRequest(
    spaceScene: String,
    recordId: String,
    materialId: String
): AIStudioShareCreateResponse {
    // The four keys describe the object being shared: spaceScene goes in as objectType and
    // recordId as objectId.
    var localParams: Map<String, String> = mapOf(
        "objectBiz" to "workspace",
        "objectType" to spaceScene,
        "objectId" to recordId,
        "materialId" to materialId,
    )
    // Every failure, whether transport error, non-200 status, decode error or cast error, is
    // folded into a response with code -1 and the exception message, so this function only throws
    // to its caller when the calling coroutine is cancelled.
    return runCatching {
        val responseType = AIStudioApiResponseType.SHARE_CREATE
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS

        suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val requestId = RequestIdGenerator.generate()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, "/api/v1/share/create", localParams, requestId)
            val tracer = ServiceLocator.getTracer()

            val params: MutableMap<String, String> = mutableMapOf()
            // A missing uid or session id is logged as an empty string rather than left out.
            params["dim_7"] = AccountFacade.uid ?: ""
            params["dim_8"] = AccountFacade.sessionId ?: ""
            params["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
            params["timestamp"] = System.currentTimeMillis().toString()
            val xImageRequestHeaders = if ("/api/v1/share/create" == "/api/app/v2/1/ai/image/query/function"
                || "/api/v1/share/create" == "/api/app/ai/content/recommon"
            ) {
                hashMapOf(
                    "x-wpk-bid" to "",
                    "x-wpk-traceid" to "",
                    "x-wpk-reqid" to requestId
                )
            } else hashMapOf<String, String>()
            // The trace, root span and child span must be open before sending, because the
            // callback ends "span_as_req" and the task without checking that they exist.
            tracer.startTrace("as_ai_editor_trace", requestId)
            tracer.startRootSpan("span_as_req_root")
            params["path"] = "/api/v1/share/create"
            params["chid"] = requestId
            params["req_id"] = requestId
            params["as_type"] = executeType.name
            params["responseKind"] = responseType.name
            params["as_host"] = AppInfo.hash(requestConfig.host)
            // Taken just before the send, so ascost in the callback covers the time from here to
            // the callback's entry, before any decoding.
            val startTime = AppInfo.timestamp
            tracer.addChildSpan("span_as_req", "span_as_req_root", params)

            val fullUrl = AIStudioHttpClient.buildUrl(
                host = requestConfig.host,
                path = "/api/v1/share/create",
                chid = requestId,
                urlParams = requestConfig.urlParams,
            )

            // executeType is fixed at POST_AS, so only the buildParams branch runs here.
            val requestParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, localParams)
                AIStudioHttpClient.ExecuteType.POST_WST -> localParams
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    requestId,
                    localParams,
                    requestConfig.sign.toString(),
                    requestConfig.timestamp
                )
                else -> emptyMap()
            }

            // The sender follows requestConfig.httpMethod, not executeType; the GET path sends no
            // body and empty headers, so requestParams is then unused.
            if (requestConfig.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    fullUrl,
                    requestParams,
                    xImageRequestHeaders,
                    AIStudioHttpClient.getConnectTimeout(),
                    AIStudioHttpClient.getReadTimeout(),
                    ShareCreatePostCallback(requestId, tracer, params, startTime, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url = fullUrl,
                    headers = hashMapOf(),
                    connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                    readTimeout = AIStudioHttpClient.getReadTimeout(),
                    callback = ShareCreateGetCallback(requestId, tracer, params, startTime, continuation)
                )
            }
        }
    }.mapCatching {
        // A ClassCastException here would be folded into a code -1 response like any other
        // failure.
        it as AIStudioShareCreateResponse
    }.getOrElse {
        // Rethrowing cancellation keeps coroutine cancellation working; without it a cancelled
        // caller would receive a code -1 response and carry on.
        if (it is CancellationException) throw it
        // it.message.toString() turns a null message, as from onFailure with a null message, into
        // the text "null".
        AIStudioShareCreateResponse(-1, it.message.toString())
    }
}
