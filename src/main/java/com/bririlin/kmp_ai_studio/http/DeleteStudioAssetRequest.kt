/*
 * Sends the delete-asset request and suspends until one of the delete callbacks resumes it.
 * deleteStudioAsset opens a trace task, a root span and a "span_as_req" child span with account
 * and request dimensions. It then picks POST or GET from the config and hands the dimension map,
 * the start timestamp and the continuation to the matching callback, which closes the span and the
 * task. deleteStudioAssetRequest wraps this for one file id.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

// Any failure is turned into a response with code -1 carrying the error message.
suspend fun deleteStudioAssetRequest(fileId: String): ASDeleteListResponse {
    return try {
        // The file id is sent under the key "fids".
        val params = mapOf("fids" to fileId)
        deleteStudioAsset(params)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled caller is not handed a -1 response.
        throw e
    } catch (e: Throwable) {
        // Covers HTTP, decode and transport errors. A null message becomes the text "null".
        ASDeleteListResponse(code = -1, msg = e.message.toString())
    }
}

suspend fun deleteStudioAsset(
    params: Map<String, String>,
    responseType: AIStudioApiResponseType = AIStudioApiResponseType.DELETE_ASSET,
    executeType: AIStudioHttpClient.ExecuteType = AIStudioHttpClient.ExecuteType.POST_AS
): ASDeleteListResponse {
    return suspendCancellableCoroutine { continuation ->
        val chid = RequestIdGenerator.generate()
        val config = AIStudioHttpClient.createRequestConfig(executeType, "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5", params, chid)
        val tracer = ServiceLocator.getService()
        val traceTaskId = "as_ai_editor_trace"
        val rootSpanId = "span_as_req_root"

        val dimension = mutableMapOf<String, String>()
        dimension["dim_7"] = AccountFacade.uid ?: ""
        dimension["dim_8"] = AccountFacade.sessionId ?: ""
        dimension["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
        dimension["timestamp"] = System.currentTimeMillis().toString()

        // Only the image query and recommend endpoints carry the wpk headers
        val headers = if (
            "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5" == "/api/app/v2/1/ai/image/query/function" ||
            "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5" == "/api/app/ai/content/recommon"
        ) {
            hashMapOf(
                "x-wpk-bid" to "",
                "x-wpk-reqid" to chid,
                "x-wpk-traceid" to ""
            )
        } else {
            hashMapOf<String, String>()
        }

        // The task and the root span must be started before addChildSpan. The callbacks end the
        // child span first and then the task.
        tracer.startTask(traceTaskId, chid)
        tracer.startSpan(rootSpanId)
        dimension["path"] = "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5"
        dimension["chid"] = chid
        dimension["req_id"] = chid
        dimension["as_type"] = executeType.name
        dimension["responseKind"] = responseType.name
        dimension["as_host"] = AppInfo.hash(config.host)

        // Taken just before sending and passed to the callback as startTime for ascost.
        val timestamp = AppInfo.getTimestamp()
        tracer.addChildSpan("span_as_req", rootSpanId, dimension)

        val urlString = AIStudioHttpClient.buildUrl(config.host, "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5", chid, config.urlParams)
        // POST_WST sends the parameters unchanged
        val requestParams: Map<String, Any?> = when (executeType) {
            // POST_AS is the default and wraps params with chid. POST_COMMENT also adds the
            // config's sign and timestamp, and any other type sends no parameters.
            AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, params)
            AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(chid, params, config.sign.toString(), config.timestamp)
            AIStudioHttpClient.ExecuteType.POST_WST -> params
            else -> emptyMap()
        }

        // The config's method, not executeType, picks the transport. GET sends no body, only the
        // URL built with config.urlParams.
        if (config.httpMethod == "POST") {
            val readTimeout = AIStudioHttpClient.getReadTimeout()
            val connectTimeout = AIStudioHttpClient.getConnectTimeout()
            val callback = DeleteStudioAssetPostCallback(chid, tracer, dimension, timestamp, continuation)
            DefaultHttpClient.sendAsync(urlString, requestParams, headers, connectTimeout, readTimeout, callback)
        } else {
            // This empty map shadows the outer headers, so GET sends none of them.
            val headers = hashMapOf<String, String>()
            val readTimeout = AIStudioHttpClient.getReadTimeout()
            val connectTimeout = AIStudioHttpClient.getConnectTimeout()
            val callback = DeleteStudioAssetGetCallback(chid, tracer, dimension, timestamp, continuation)
            DefaultHttpClient.getJsonAsync(urlString, headers, connectTimeout, readTimeout, callback)
        }
    }
}
