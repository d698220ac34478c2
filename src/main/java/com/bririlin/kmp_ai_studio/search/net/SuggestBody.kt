/*
 * Sends one search-suggestion request for a query and suspends until a callback resumes the
 * coroutine with the parsed AsSearchSuggestResponse. suggestBody builds the request config, URL,
 * params and trace-data map, starts a root span and a child span, and passes the continuation to a
 * callback. The callback class depends on whether the config's method is "POST". The callbacks
 * record success or network error, attach trace data, close the child span with the elapsed time,
 * then resume with the parsed body or an exception. Cancellation passes through to the caller, and
 * every other failure becomes a code -1 response.
 */
package com.bririlin.kmp_ai_studio.search.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.DefaultHttpClientCallback
import com.bririlin.kmp.base.net.JsonHttpClientCallback
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.sendAsync
import com.bririlin.kmp_ai_studio.http.data.AsSearchSuggestResponse
import app.network2.AppInfo
import network.RequestIdGenerator
import account.AccountFacade
import trace.ServiceLocator
import trace.Tracer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

/**
 * Handler for the sendAsync path; it holds the chid, tracer, trace map and start time taken in
 * suggestBody, so it closes the same span that suggestBody opened.
 */
private class SearchSuggestCallback(
    private val chid: String?,
    private val tracer: Tracer,
    private val traceData: Map<String, String>?,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AsSearchSuggestResponse>
) : DefaultHttpClientCallback {
    /**
     * The span ends before parseData runs, so parse time is not counted; p1 is parsed as a
     * SEARCH_SUGGEST response and the caller resumes with it.
     */
    override fun onSuccess(p0: Int, p1: String?) {
        AIStudioHttpClient.recordSuccess()
        tracer.addTraceData(traceData)
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        val res = AIStudioHttpClient.parseData(
            AIStudioApiResponseType.SEARCH_SUGGEST,
            p1,
            AsSearchSuggestResponse::class.java
        ) as AsSearchSuggestResponse
        continuation.resumeWith(Result.success(res))
    }

    /**
     * Only p0 survives into the exception message, for example "onFailed=503"; p1 is ignored.
     */
    override fun onFailed(p0: Int, p1: String?) {
        AIStudioHttpClient.recordNetError()
        tracer.addTraceData(traceData)
        traceData?.let {
            // Error keys go into a copy, so traceData itself is left as it was; with a null
            // traceData nothing is reported, though the span still ends.
            val copyMap = LinkedHashMap<String, String>(it).apply {
                put("as_error_code", "NET")
                put("as_result_code", "NET")
                put("error_brief", "network_error")
            }
            tracer.reportError("error_as", "network error", copyMap)
        }
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        // Resuming with this exception makes suspendCancellableCoroutine throw it in suggestBody,
        // where the catch returns code -1.
        continuation.resumeWithException(Exception("onFailed=$p0"))
    }
}

/**
 * Counterpart of SearchSuggestCallback for the getJsonAsync path used when the config's method is
 * not "POST".
 */
private class SearchSuggestCallbackAlt(
    private val chid: String?,
    private val tracer: Tracer,
    private val traceData: Map<String, String>?,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AsSearchSuggestResponse>
) : JsonHttpClientCallback {
    override fun onJsonSuccess(p0: Int, p1: String?) {
        AIStudioHttpClient.recordSuccess()
        tracer.addTraceData(traceData)
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        val res = AIStudioHttpClient.parseData(
            AIStudioApiResponseType.SEARCH_SUGGEST,
            p1,
            AsSearchSuggestResponse::class.java
        ) as AsSearchSuggestResponse
        continuation.resumeWith(Result.success(res))
    }

    override fun onJsonFailed(p0: Int, p1: String?) {
        AIStudioHttpClient.recordNetError()
        tracer.addTraceData(traceData)
        traceData?.let {
            val copyMap = LinkedHashMap<String, String>(it).apply {
                put("as_error_code", "NET")
                put("as_result_code", "NET")
                put("error_brief", "network_error")
            }
            tracer.reportError("error_as", "network error", copyMap)
        }
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        continuation.resumeWithException(Exception("onFailed=$p0"))
    }
}

/**
 * Returns the parsed suggestions; any failure other than cancellation comes back as a code -1
 * response rather than an exception.
 */
internal suspend fun suggestBody(query: String): AsSearchSuggestResponse {
    try {
        val path = "/api/app/v1/search/sug"
        val responseType = AIStudioApiResponseType.SEARCH_SUGGEST
        // The query is sent exactly as given, with no trimming or length cap.
        val data = mapOf<String, Any>("query" to query)
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // Setup inside this block can throw before any request is sent; such an exception is
        // handled by the outer catch like a network failure.
        return suspendCancellableCoroutine { continuation ->
            val client = AIStudioHttpClient
            // A fresh id for each call names the trace and tags the request, the URL, the params
            // and the callback's span label.
            val chid = RequestIdGenerator.nextId()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, data, chid)
            val tracer = ServiceLocator.getService()
            // Account fields and the wall-clock time come first in this ordered map; the request
            // keys added below follow them.
            val traceData: MutableMap<String, String> = run {
                val acc = AccountFacade
                val map = LinkedHashMap<String, String>()
                map["dim_7"] = acc.getUid().orEmpty()
                map["dim_8"] = acc.getSessionId().orEmpty()
                map["dim_9"] = if (acc.isLoggedIn()) "1" else "0"
                map["timestamp"] = System.currentTimeMillis().toString()
                map
            }
            // 仅这两个接口需要携带 wpk 请求头
            val headers = if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                hashMapOf("x-wpk-bid" to "", "x-wpk-traceid" to "", "x-wpk-reqid" to chid)
            } else {
                HashMap()
            }
            val traceName = "as_ai_editor_trace"
            val rootSpan = "span_as_req_root"
            val newSpan = "span_as_req"
            tracer.initTraceName(traceName, chid)
            tracer.startRootSpan(rootSpan)
            traceData.put("path", path)
            traceData.put("chid", chid)
            traceData.put("req_id", chid)
            traceData.put("as_type", executeType.name)
            traceData.put("responseKind", responseType.name)
            traceData.put("as_host", AppInfo.hash(requestConfig.host))
            // The callbacks subtract this AppInfo.timestamp value to get the span duration, so
            // both ends use the same clock.
            val timestamp = AppInfo.timestamp
            tracer.addChildSpan(newSpan, rootSpan, traceData)
            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, chid, requestConfig.urlParams)
            // POST_AS is the only type reaching here, which selects buildParams; POST_COMMENT
            // would also sign the params, and unlisted types send nothing.
            val params = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> client.buildParams(chid, data)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildRequestParams(
                    chid,
                    data,
                    requestConfig.sign.toString(),
                    requestConfig.timestamp
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> data
                else -> emptyMap()
            }
            // The method from requestConfig decides the transport: POST sends params and headers,
            // while GET sends an empty parameter map.
            if (requestConfig.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url,
                    params,
                    headers,
                    client.connectTimeout,
                    client.readTimeout,
                    SearchSuggestCallback(chid, tracer, traceData, timestamp, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url,
                    HashMap<String, String>(),
                    client.connectTimeout,
                    client.readTimeout,
                    SearchSuggestCallbackAlt(chid, tracer, traceData, timestamp, continuation)
                )
            }
        }
    } catch (error: Throwable) {
        // Cancellation is propagated; any other Throwable is turned into this fallback response
        // instead of being propagated.
        if (error is CancellationException) throw error
        // For example, onFailed with p0 = 404 yields code -1 and message "onFailed=404"; a
        // Throwable without a message yields "network error".
        return AsSearchSuggestResponse(code = -1, error.message ?: "network error")
    }
}
