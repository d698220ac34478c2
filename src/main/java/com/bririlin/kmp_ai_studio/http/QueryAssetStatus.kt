/*
 * Sends an asset-status query for a list of record IDs and suspends until one of two callback
 * classes resumes the coroutine. queryAssetStatus opens a trace, a root span and a child span, and
 * builds the URL and the body. It then hands a mutable tag map, the start timestamp and the
 * continuation to QueryAssetStatusPostCallback or QueryAssetStatusGetCallback, chosen by the
 * configured HTTP method. The chosen callback adds timing and status tags, closes the child span
 * and the task, and resumes the continuation with the parsed response or an exception. Any
 * throwable inside queryAssetStatus is returned as an AssetListResponse with code -1 instead of
 * being rethrown.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AssetListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Query asset status.
 *
 * @param recordIds List of asset task record IDs to query
 * @return AssetListResponse, or one with code -1 and the error message on failure
 */
suspend fun queryAssetStatus(
    recordIds: List<String>
): AssetListResponse = coroutineScope {
    // Everything below is inside this try, including an exception that a callback passes to
    // resumeWithException, so all of them land in the catch at the end.
    try {
        val path = "/api/app/image/v1/record"
        val responseKind = AIStudioApiResponseType.QUERY_ASSET_STATUS
        // The IDs are sent as one list under a single key, and an empty list is passed through
        // unchanged because nothing returns early.
        val params = mapOf("recordIds" to recordIds)
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The lambda runs synchronously: it starts the request and returns, and the coroutine
        // stays suspended until a callback resumes the continuation.
        val response = suspendCancellableCoroutine<AssetListResponse> { continuation ->
            val requestId = RequestIdGenerator.nextId()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, requestId)
            val tracer = ServiceLocator.getTracer()
            val tags = LinkedHashMap<String, String>()
            // Null account fields are stored as empty strings rather than left out, so these three
            // keys are present on every call.
            tags["dim_7"] = AccountFacade.uid ?: ""
            tags["dim_8"] = AccountFacade.getSessionId() ?: ""
            tags["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
            tags["timestamp"] = System.currentTimeMillis().toString()
            // Headers stay empty unless the path equals one of the two listed paths, and the
            // request-ID header reuses the same ID as the tags.
            var headers = HashMap<String, String>()
            // Extra trace headers are only sent for these paths
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }
            // The trace and the root span are opened before the child span that names the root as
            // its parent. The callbacks later close that child span by the same name and then end
            // the task.
            tracer.startTrace("as_ai_editor_trace", requestId)
            tracer.startRootSpan("span_as_req_root")
            tags["path"] = path
            tags["chid"] = requestId
            tags["req_id"] = requestId
            tags["as_type"] = executeType.name
            tags["responseKind"] = responseKind.name
            tags["as_host"] = AppInfo.extractHost(requestConfig.host)
            // The start time and the callbacks' end time both come from AppInfo.getTimestamp, and
            // ascost is their difference. For example, a start of 1000 and a callback at 1350 give
            // ascost "350".
            val startTime = AppInfo.getTimestamp()
            // The same tags instance goes to the callback, which adds more keys to it before
            // ending the span.
            tracer.startChildSpan("span_as_req", "span_as_req_root", tags)
            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, requestId, requestConfig.urlParams)
            // Only POST_AS, POST_COMMENT and POST_WST produce a body. POST_COMMENT adds the
            // config's signature and timestamp, POST_WST sends the raw params, and any other type
            // sends an empty map. Here executeType is POST_AS, so buildParams is used.
            val body: Map<String, Any?> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    requestId,
                    params,
                    requestConfig.sign.toString(),
                    requestConfig.timestamp
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            // The method string is compared exactly, so only "POST" uses sendAsync. Any other
            // value issues a GET to the same URL with an empty header map and no body.
            if (requestConfig.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url,
                    body,
                    headers,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    QueryAssetStatusPostCallback(requestId, tracer, tags, startTime, continuation)
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    QueryAssetStatusGetCallback(requestId, tracer, tags, startTime, continuation)
                )
            }
        }
        response
    } catch (e: Throwable) {
        // The failure result carries the message text, and a null message becomes the string
        // "null". For example, onFailure with a null message resumes with Exception(null), and the
        // caller gets AssetListResponse(-1, "null").
        AssetListResponse(-1, e.message.toString())
    }
}

/**
 * Query asset status POST callback, handles the POST request response
 */
class QueryAssetStatusPostCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AssetListResponse>
) : HttpCallback2 {

    /**
     * On a transport failure, this records the cost, the code and the message, ends the child span
     * with that code and the task with -1, and resumes the caller with a plain Exception.
     */
    override fun onFailure(code: Int, message: String?) {
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = code.toString()
        tags["errorMsg"] = "chid: $requestId $message"
        tags["chid"] = requestId
        tags["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(message))
    }

    /**
     * Only 200 counts as success, so any other status, including other 2xx codes, fails with a
     * NetworkException carrying that status. Each branch resumes the continuation exactly once and
     * then returns, because a second resume would throw.
     */
    override fun onResponse(response: HttpResponse) {
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = response.httpCode.toString()
        tags["chid"] = requestId
        tags["req_id"] = requestId
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        // Parse JSON response
        val jsonStr = response.jsonData.toString()
        // A parse failure ends the task with -1, so it is reported like HTTP failures, and the
        // caller receives an exception.
        val result = try {
            ServiceLazyHolder.primaryStore.parse(AssetListResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            tags["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(e)
            return
        }
        tags["result_msg"] = result.msg.toString()
        // A parsed body with code -1 marks only the child span as -1. The task still ends with 0
        // and the caller receives the response as is.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, tags)
        tracer.endTask(0, tags)
        continuation.resume(result)
    }
}

/**
 * Query asset status GET callback, handles the GET request response
 */
class QueryAssetStatusGetCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AssetListResponse>
) : HttpCallback2 {

    /**
     * The tagging and status rules are the same as in the POST callback, so both methods report
     * failures the same way in traces.
     */
    override fun onFailure(code: Int, message: String?) {
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = code.toString()
        tags["errorMsg"] = "chid: $requestId $message"
        tags["chid"] = requestId
        tags["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(message))
    }

    /**
     * This callback is used when the request config's method is not "POST". It parses the JSON
     * text of a 200 response into AssetListResponse, just like the POST callback.
     */
    override fun onResponse(response: HttpResponse) {
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = response.httpCode.toString()
        tags["chid"] = requestId
        tags["req_id"] = requestId
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        // Parse JSON response
        val jsonStr = response.jsonData.toString()
        // A parse error ends the task with the -1 used for transport and HTTP failures.
        val result = try {
            ServiceLazyHolder.primaryStore.parse(AssetListResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            tags["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(e)
            return
        }
        tags["result_msg"] = result.msg.toString()
        // The span status depends on the body's code, while the task ends with 0 for any body that
        // parses.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, tags)
        tracer.endTask(0, tags)
        continuation.resume(result)
    }
}
