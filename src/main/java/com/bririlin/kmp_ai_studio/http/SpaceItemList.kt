/*
 * Fetches a list of assets from /api/app/assets/v1/list and suspends until an HTTP callback
 * resumes the continuation. It builds a parameter map, opens a trace keyed by a freshly generated
 * chid, and derives the URL and body from a request config. It then hands the continuation, the
 * shared trace map and a start time to one of two callbacks, chosen by the config's HTTP method.
 * Once a response or the -1 fallback exists, every returned list item is passed to
 * WelleVexTaskTracer.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.task.WelleVexTaskTracer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * Suspends until one of the HTTP callbacks resumes the continuation; any thrown failure other than
 * cancellation becomes a response with code -1 instead of propagating.
 */
internal suspend fun fetchSpaceItemList(
    tab: String, limit: Int, direction: String, fetchCounter: Boolean,
    includeScenes: String, orderBy: String, retouchOrderBy: String,
    offset: Long, includeFailed: Boolean?
): SpaceListResponse {
    val path = "/api/app/assets/v1/list"
    val objectMapper: MutableMap<String, Any> = mutableMapOf<String, Any>(
        "tab" to tab,
        "limit" to limit,
        "direction" to direction,
        "fetchCounter" to fetchCounter,
        "includeScenes" to includeScenes,
        "orderBy" to orderBy,
        "retouchOrderBy" to retouchOrderBy
    ).apply {
        // Optional fields are left out rather than sent with default values: offset 0 is omitted
        // while offset 20 is sent, and a null includeFailed is omitted while false is sent.
        if (offset != 0L) put("offset", offset)
        includeFailed?.let { put("includeFailed", it) }
    }
    val responseType = AIStudioApiResponseType.ASSET_LIST
    val executeType = AIStudioHttpClient.ExecuteType.POST_AS
    return try {
        suspendCancellableCoroutine { continuation ->
            val chid = RequestIdGenerator.instance.generate()
            val middleRequestConfig = AIStudioHttpClient.createRequestConfig(
                type = executeType, path = path, extraParams = objectMapper, realUrl = chid
            )
            val tracer = ServiceLocator.getTracer()
            val traceParams = mutableMapOf<String, String>()
            val accountFacade = AccountFacade.instance
            traceParams["dim_7"] = accountFacade.getUid() ?: ""
            traceParams["dim_8"] = accountFacade.getSessionId() ?: ""
            traceParams["dim_9"] = if (accountFacade.isLoggedIn()) "1" else "0"
            traceParams["timestamp"] = System.currentTimeMillis().toString()

            // Only these two endpoints carry the wpk trace headers
            val headers = mutableMapOf<String, String>().apply {
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    this["x-wpk-bid"] = ""
                    this["x-wpk-traceid"] = ""
                    this["x-wpk-reqid"] = chid
                }
            }
            // The trace name and the root span are set up before addChildSpan below, which names
            // span_as_req_root as its parent.
            tracer.initTraceName("as_ai_editor_trace", chid)
            tracer.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = chid
            traceParams["req_id"] = chid
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppInfo.hash(middleRequestConfig.host)
            // startTime is read after trace setup and passed to the callback, so the measured cost
            // runs from this point to the callback.
            val startTime = AppInfo.getTimestamp()
            tracer.addChildSpan("span_as_req", "span_as_req_root", traceParams)

            val url = AIStudioHttpClient.buildUrl(
                host = middleRequestConfig.host, path = path, chid = chid, urlParams = middleRequestConfig.urlParams
            )
            // executeType is fixed to POST_AS, so buildParams shapes the body here. POST_COMMENT
            // would also pass the config's sign and timestamp, POST_WST would send the raw map,
            // and any other type would send an empty map.
            val objectMapperResultMap: Map<String, Any?> = when(executeType) {
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildRequestParams(chid = chid, extraParams = objectMapper, sign = middleRequestConfig.sign.toString(), timestamp = middleRequestConfig.timestamp)
                }
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    AIStudioHttpClient.buildParams(
                        chid = chid,
                        extraParams = objectMapper
                    )
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    objectMapper
                }
                else -> {
                    emptyMap()
                }
            }
            // The config's httpMethod picks the transport: POST sends the shaped params and
            // headers, while any other value issues a JSON GET with no body params and an empty
            // header map.
            val method = middleRequestConfig.httpMethod
            if (method == "POST") {
                // The continuation is cast to the response supertype the callbacks expect, and
                // whatever it is resumed with becomes the value of the try expression.
                DefaultHttpClient.instance.sendAsync(url = url, params = objectMapperResultMap, headers = headers, connectTimeout = AIStudioHttpClient.connectTimeout, readTimeout = AIStudioHttpClient.readTimeout, callback = SpaceItemListCallbackA(chid, tracer, traceParams, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>));
            } else {
                val getJsonMaps = mapOf<String, String>()
                DefaultHttpClient.instance.getJsonAsync(url = url, headers = getJsonMaps, connectTimeout = AIStudioHttpClient.connectTimeout, readTimeout = AIStudioHttpClient.readTimeout, callback = SpaceItemListCallbackB(chid, tracer, traceParams, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>))
            }
        }
    } catch (throwable: Throwable) {
        // Rethrowing cancellation keeps coroutine cancellation working. Any other failure,
        // including an exception the continuation is resumed with, is turned into a -1 response.
        if (throwable is CancellationException) throw throwable
        // msg is built with message.toString(), so a throwable without a message yields the text
        // null.
        SpaceListResponse(
            code = -1, msg = throwable.message.toString()
        )
    }.apply {
        // This runs for a successful response and for the fallback alike; a null data or list
        // skips tracking.
        data?.list?.forEach { item ->
            WelleVexTaskTracer.trackReqSpaceItem(item, WelleVexTaskTracer.Timing.Looping, null, null)
        }
    }
}
