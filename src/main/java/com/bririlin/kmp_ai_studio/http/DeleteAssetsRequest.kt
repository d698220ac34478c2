/*
 * Deletes a batch of asset records on the server and, when the server reports success, removes the
 * same records from the local create cache. execute suspends on a cancellable coroutine and opens
 * a trace with a root span and a span_as_req child. It builds the URL and body from
 * AIStudioHttpClient's request config and passes the continuation to a callback that resumes it.
 * Only after that resume does execute check the response code and touch the cache.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

internal class DeleteAssetsRequest(
    private val recordIds: List<String>,
) {
    /**
     * 执行删除请求的挂起函数
     */
    suspend fun execute(): DeleteListResponse {
        // Every failure, including network, HTTP and parse errors, is turned into a
        // DeleteListResponse with code -1, so execute only throws when its coroutine is cancelled.
        return try {
            // Each id becomes its own object, so ["a","b"] is sent as records
            // [{record_id:"a"},{record_id:"b"}].
            val body: Map<String, Any?> = mapOf("records" to recordIds.map { mapOf("record_id" to it) })
            // The uid is read before suspending, so cache removal uses the account at call time
            // even if it changes while the request runs.
            val userId = AccountFacade.uid
            val response: DeleteListResponse = suspendCancellableCoroutine { continuation ->
                val path = "/1/ai/image/record/delete/batch"
                val responseType = AIStudioApiResponseType.QUERY_ASSET_STATUS
                val executeType = AIStudioHttpClient.ExecuteType.POST_WST
                // One reqId is used as trace id, chid, req_id and URL parameter, which ties the
                // trace entries to this request.
                val reqId = RequestIdGenerator.next()
                val config = AIStudioHttpClient.createRequestConfig(executeType, path, body, reqId)
                val tracer = ServiceLocator.getService()
                val traceMap = LinkedHashMap<String, String>()
                traceMap["dim_7"] = AccountFacade.uid ?: ""
                traceMap["dim_8"] = AccountFacade.displayName ?: ""
                traceMap["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
                traceMap["timestamp"] = System.currentTimeMillis().toString()
                var headers = HashMap<String, String>()
                // Trace headers are only sent to the function query and recommendation endpoints
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = reqId
                }
                // The root span must be started before the child, because span_as_req names
                // span_as_req_root as its parent.
                tracer.startTrace("as_ai_editor_trace", reqId)
                tracer.startSpan("span_as_req_root")
                traceMap["path"] = path
                traceMap["chid"] = reqId
                traceMap["req_id"] = reqId
                traceMap["as_type"] = executeType.name
                traceMap["responseKind"] = responseType.name
                traceMap["as_host"] = AppInfo.extractHost(config.host)
                val startTime = AppInfo.timestamp
                tracer.startChildSpan("span_as_req", "span_as_req_root", traceMap)
                val url = AIStudioHttpClient.buildUrl(config.host, path, reqId, config.urlParams)
                // With executeType set to POST_WST, the body goes out exactly as built, without
                // the reqId or signing wrappers of the other branches.
                val requestBody: Map<String, Any?> = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(reqId, body)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                        reqId, body, config.sign.toString(), config.timestamp
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> body
                    else -> emptyMap()
                }
                // The HTTP method comes from the config, not from executeType. POST sends
                // requestBody with the headers, while any other method issues a JSON GET with no
                // body and an empty header map.
                if (config.httpMethod == "POST") {
                    val readTimeout = AIStudioHttpClient.readTimeout
                    val connectTimeout = AIStudioHttpClient.connectTimeout
                    DefaultHttpClient.sendAsync(
                        url, requestBody, headers, connectTimeout, readTimeout,
                        DeleteAssetsCallback(reqId, tracer, traceMap, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>)
                    )
                } else {
                    val readTimeout = AIStudioHttpClient.readTimeout
                    val connectTimeout = AIStudioHttpClient.connectTimeout
                    DefaultHttpClient.getJsonAsync(
                        url, HashMap<String, String>(), connectTimeout, readTimeout,
                        DeleteAssetsCallbackAlt(reqId, tracer, traceMap, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>)
                    )
                }
            }
            // Cache entries are removed only for code 0. Any other code leaves the cache as it is,
            // and the response is still returned.
            if(response.code == 0){
                ASCreateCacheManager.removeCachedItems(recordIds, userId)
            }
            response
        } catch (e: kotlinx.coroutines.CancellationException) {
            // This catch must stay above the Throwable one, or cancellation would be caught there
            // and returned as a -1 response.
            throw e
        } catch (e: Throwable) {
            DeleteListResponse(code=-1,msg="${e.message}")
        }
    }
}
