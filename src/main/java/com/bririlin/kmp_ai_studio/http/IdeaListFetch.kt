/*
 * Posts the given parameters to the inspiration list endpoint and suspends until an HTTP callback
 * resumes it, turning every non-cancellation failure into an IdeaListResponse with a negative
 * code. Inside the suspended block one request id is generated and reused for the request config,
 * URL, body, trace ids and callback, so all records of one call share it. A trace is started with
 * a root span and a child span whose parameter map is handed to the callback, which must close the
 * span and resume the continuation.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import com.bririlin.kmp_ai_studio.itrace.AppIdResolver
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper.BusinessType
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

/**
 * 灵感库列表接口（/api/app/channel/v2/inspiration）。
 */
suspend fun fetchIdeaList(
    params: Map<String, Any?>
): IdeaListResponse {
    // NetworkException and any other failure raised while suspended end up in the catches below.
    // The caller gets an IdeaListResponse for any failure; only cancellation propagates.
    try {
        val bidResolver = AppIdResolver()
        bidResolver.toAppKey(BusinessType.Quark)
        ASTraceIdGenerator.getId()

        val responseType = AIStudioApiResponseType.IDEA_LIST
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS

        return suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val reqId = RequestIdGenerator.nextId()
            val config = AIStudioHttpClient.createRequestConfig(
                executeType,
                "/api/app/channel/v2/inspiration",
                params,
                reqId
            )

            val tracer = ServiceLocator.getService()

            val spanParams = LinkedHashMap<String, String>()
            // Missing account values are written as empty strings, so these dimension keys are
            // always present; dim_9 is "1" or "0" from the login flag.
            spanParams["dim_7"] = (AccountFacade.uid ?: "")
            spanParams["dim_8"] = (AccountFacade.sessionId ?: "")
            spanParams["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
            spanParams["timestamp"] = System.currentTimeMillis().toString()

            var headers: MutableMap<String, String> = HashMap()
            // 仅图片查询与内容推荐接口附带 wpk 请求头
            if ("/api/app/channel/v2/inspiration" == "/api/app/v2/1/ai/image/query/function" || "/api/app/channel/v2/inspiration" == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = reqId
            }

            // The trace and its root span must exist before the child span below is attached to
            // "span_as_req_root" by name.
            tracer.startTrace("as_ai_editor_trace", reqId)
            tracer.startRootSpan("span_as_req_root")

            spanParams["path"] = "/api/app/channel/v2/inspiration"
            spanParams["chid"] = reqId
            spanParams["req_id"] = reqId
            spanParams["as_type"] = executeType.name
            spanParams["responseKind"] = responseType.name
            // Only a hash of the host goes into the span parameters, not the host itself.
            spanParams["as_host"] = AppInfo.hash(config.host)
            // Captured just before sending; the callback subtracts it from the timestamp at
            // completion to report the request cost.
            val startTime = AppInfo.timestamp

            tracer.addChildSpan("span_as_req", "span_as_req_root", spanParams)

            val url = AIStudioHttpClient.buildUrl(
                config.host,
                "/api/app/channel/v2/inspiration",
                reqId,
                config.urlParams
            )

            // With executeType fixed to POST_AS this always takes the buildParams branch; the
            // other branches would send signed params, the raw params or an empty body.
            val args: Map<String, Any?> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS ->
                    AIStudioHttpClient.buildParams(reqId, params)

                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    AIStudioHttpClient.buildRequestParams(reqId, params, config.sign.toString(), config.timestamp)

                AIStudioHttpClient.ExecuteType.POST_WST ->
                    params

                else ->
                    emptyMap()
            }

            // The transport is chosen by the config's HTTP method, not by executeType; the GET
            // path sends no body args and a fresh empty header map.
            if (config.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url,
                    args,
                    headers,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    IdeaListCallbackA(reqId, tracer, spanParams, startTime, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    IdeaListCallbackB(reqId, tracer, spanParams, startTime, continuation)
                )
            }
        } as IdeaListResponse
    } catch (e: NetworkException) {
        // e.message.toString() yields the text "null" when the exception has no message, unlike
        // the fallback below; the list body is null in both cases.
        return IdeaListResponse(-2, e.message.toString(), null)
    } catch (e: CancellationException) {
        // Rethrown ahead of the Throwable catch so a cancelled caller coroutine stays cancelled
        // instead of receiving a response.
        throw e
    } catch (e: Throwable) {
        // For example an exception with message "timeout" yields IdeaListResponse(-1, "timeout",
        // null), and one with no message yields code -1 with "Network error".
        return IdeaListResponse(-1, e.message ?: "Network error", null)
    }
}
