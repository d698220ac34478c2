/*
 * Sends one search-list request through AIStudioHttpClient and suspends until a callback resumes
 * the coroutine with the parsed ASSearchListResponse. submitSearchBody normalizes the query and
 * builds the request config, URL, params and a trace-data map. It then opens a root span and a
 * child span and hands the continuation to one of two callback classes, chosen by the config's
 * HTTP method. Each callback records the outcome on AIStudioHttpClient, adds the shared trace data
 * to the tracer, ends the child span with the elapsed time, and resumes with either the parsed
 * body or an exception. Any exception that reaches submitSearchBody becomes a response with code
 * -1.
 */
package com.bririlin.kmp_ai_studio.search.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.DefaultHttpClientCallback
import com.bririlin.kmp.base.net.JsonHttpClientCallback
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.sendAsync
import com.bririlin.kmp_ai_studio.http.data.ASSearchListResponse
import app.network2.AppInfo
import network.RequestIdGenerator
import account.AccountFacade
import trace.ServiceLocator
import trace.Tracer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

/**
 * Completion handler for requests sent with sendAsync; it carries the request id, tracer, trace
 * data and start time captured in submitSearchBody, so the span it closes is the one opened there.
 */
private class SearchListCallback(
    private val chid: String?,
    private val tracer: Tracer,
    private val traceData: Map<String, String>?,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASSearchListResponse>
) : DefaultHttpClientCallback {
    /**
     * Ends the span before parsing, so its duration covers the request but not parseData; the raw
     * body p1 is parsed as a SEARCH_LIST response and the suspended caller resumes with it.
     */
    override fun onSuccess(p0: Int, p1: String?) {
        AIStudioHttpClient.recordSuccess()
        tracer.addTraceData(traceData)
        // The span name has to match newSpan in submitSearchBody; the duration is the current
        // AppInfo.timestamp minus the value read just before the child span was added.
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        val res = AIStudioHttpClient.parseData(
            AIStudioApiResponseType.SEARCH_LIST,
            p1,
            ASSearchListResponse::class.java
        ) as ASSearchListResponse
        continuation.resumeWith(Result.success(res))
    }

    /**
     * p1 is unused here, and p0 ends up only in the exception message, so p0 = 500 gives
     * "onFailed=500".
     */
    override fun onFailed(p0: Int, p1: String?) {
        AIStudioHttpClient.recordNetError()
        tracer.addTraceData(traceData)
        traceData?.let {
            // Copies traceData so the three error keys go only into the reported error and the
            // shared map stays unchanged; when traceData is null no error is reported, but the
            // span is still ended.
            val copyMap = LinkedHashMap<String, String>(it).apply {
                put("as_error_code", "NET")
                put("as_result_code", "NET")
                put("error_brief", "network_error")
            }
            tracer.reportError("error_as", "network error", copyMap)
        }
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        // The exception is thrown again at the suspension point in submitSearchBody, whose catch
        // turns it into a code -1 response.
        continuation.resumeWithException(Exception("onFailed=$p0"))
    }
}

/**
 * Same handling as SearchListCallback, but for the JSON GET path taken when the request config's
 * method is not "POST".
 */
private class SearchListCallbackAlt(
    private val chid: String?,
    private val tracer: Tracer,
    private val traceData: Map<String, String>?,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASSearchListResponse>
) : JsonHttpClientCallback {
    override fun onJsonSuccess(p0: Int, p1: String?) {
        AIStudioHttpClient.recordSuccess()
        tracer.addTraceData(traceData)
        tracer.endSpan("span_as_req", AppInfo.timestamp - startTime, "chid:$chid")
        val res = AIStudioHttpClient.parseData(
            AIStudioApiResponseType.SEARCH_LIST,
            p1,
            ASSearchListResponse::class.java
        ) as ASSearchListResponse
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
 * Returns the parsed list on success; if setup throws or a callback resumes with an exception, it
 * returns code -1 with the error message.
 */
internal suspend fun submitSearchBody(
    query: String?,
    searchType: String,
    snapshotId: String,
    showArticles: Boolean,
    limit: Int,
): ASSearchListResponse {
    try {
        // A null query becomes empty; after trimming, only the first 38 characters are sent, so "
        // abc  " is sent as "abc" and a 50-character query loses its last 12.
        val normalizedQuery = query?.trim().orEmpty()
        val limitedQuery = normalizedQuery.take(38)
        val path = "/api/app/v1/search/list"
        val responseType = AIStudioApiResponseType.SEARCH_LIST
        val data = mapOf<String, Any>(
            "query" to limitedQuery,
            "type" to searchType,
            "snapshotId" to snapshotId,
            "showArticles" to showArticles,
            "limit" to limit
        )
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // All request setup runs inside this block, so an exception while building the config, URL
        // or params goes straight to the surrounding catch.
        return suspendCancellableCoroutine { continuation ->
            val client = AIStudioHttpClient
            // This one id serves as trace id, chid, req_id, URL id, params id and the callbacks'
            // span tag, which ties every record to this request.
            val chid = RequestIdGenerator.nextId()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, data, chid)
            val tracer = ServiceLocator.getService()
            // The trace map starts with account fields and the wall-clock time; LinkedHashMap
            // keeps insertion order, and every later key is appended after these.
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
            // The trace is named and its root span started before the child span is attached under
            // rootSpan with the complete traceData.
            tracer.initTraceName(traceName, chid)
            tracer.startRootSpan(rootSpan)
            traceData.put("path", path)
            traceData.put("chid", chid)
            traceData.put("req_id", chid)
            traceData.put("as_type", executeType.name)
            traceData.put("responseKind", responseType.name)
            // The host goes into the trace only as AppInfo.hash of it.
            traceData.put("as_host", AppInfo.hash(requestConfig.host))
            // The start time comes from AppInfo.timestamp, the same clock the callbacks subtract
            // from, and not from System.currentTimeMillis used for the "timestamp" key.
            val timestamp = AppInfo.timestamp
            tracer.addChildSpan(newSpan, rootSpan, traceData)
            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, chid, requestConfig.urlParams)
            // With executeType fixed to POST_AS, params come from buildParams; POST_WST would send
            // data unchanged, and any unlisted type sends no params.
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
            // The config's HTTP method picks both the send call and the callback type; the GET
            // branch passes an empty map and no custom headers.
            if (requestConfig.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url,
                    params,
                    headers,
                    client.connectTimeout,
                    client.readTimeout,
                    SearchListCallback(chid, tracer, traceData, timestamp, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url,
                    HashMap<String, String>(),
                    client.connectTimeout,
                    client.readTimeout,
                    SearchListCallbackAlt(chid, tracer, traceData, timestamp, continuation)
                )
            }
        }
    } catch (error: Throwable) {
        // For example, a failure with p0 = 404 yields code -1 and message "onFailed=404", and a
        // Throwable with a null message falls back to "network error".
        return ASSearchListResponse(code = -1, error.message ?: "network error")
    }
}
