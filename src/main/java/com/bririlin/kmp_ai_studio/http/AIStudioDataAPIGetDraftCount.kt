/*
 * Fetches the AI Studio draft count by turning a callback-based HTTP call into a suspending call.
 * getDraftCount sets the tab parameter, endpoint and POST_AS type, and fetchType builds the
 * request through AIStudioHttpClient, opens a root trace span and a child span, then passes the
 * continuation to a POST or GET callback. That callback also gets the same mutable tracing map and
 * start timestamp, so its results land in that map.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

class AIStudioDataAPI {
    
    /**
     * Any Throwable thrown while building or awaiting the request becomes a DraftCountResponse
     * with code -1 and the exception message as msg; a null message gives the text "null".
     */
    suspend fun getDraftCount(): DraftCountResponse {
        return try {
            val params = mapOf("tab" to "AI_STUDIO")
            fetchType(AIStudioApiResponseType.ASSET_CREATE_DRAFT_COUNT, "/api/app/assets/v1/getCount", params, AIStudioHttpClient.ExecuteType.POST_AS)
        } catch (e: Throwable) {
            DraftCountResponse(code = -1, msg = "${e.message}")
        }
    }

    private suspend fun fetchType(
        responseType: AIStudioApiResponseType,
        path: String,
        params: Map<String, String>,
        executeType: AIStudioHttpClient.ExecuteType
    ): DraftCountResponse {
        return suspendCancellableCoroutine { cont ->
            val chid = RequestIdGenerator.getNext()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, chid)
            val host = requestConfig.host
            val tracer = ServiceLocator.getService()
            val tbParams = mutableMapOf<String, String>().apply {
                put("dim_7", AccountFacade.getUid() ?: "")
                put("dim_8", AccountFacade.getSessionId() ?: "")
                put("dim_9", if (AccountFacade.isLoggedIn()) "1" else "0")
                put("timestamp", System.currentTimeMillis().toString())
            }
            var headers = HashMap<String, String>()
            // Extra headers are set only for these two paths, so for the draft-count path an empty
            // header map is sent.
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap<String, String>()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }
            tracer.addEvent("as_ai_editor_trace", chid)
            // The root span must be open before the child span below names it as its parent.
            tracer.startRootSpan("span_as_req_root")
            tbParams["path"] = path
            tbParams["chid"] = chid
            tbParams["req_id"] = chid
            tbParams["as_type"] = executeType.name
            tbParams["responseKind"] = responseType.name
            tbParams["as_host"] = AppInfo.hash(host)
            // Taken just before sending; the callback subtracts it from its own timestamp to
            // report the request cost.
            val timeStart = AppInfo.getTimestamp().toLong()
            tracer.addChildSpan("span_as_req", "span_as_req_root", tbParams)
            val connectTimeout = AIStudioHttpClient.getConnectTimeout()
            val readTimeout = AIStudioHttpClient.getReadTimeout()
            val url = AIStudioHttpClient.buildUrl(host, path, chid, requestConfig.urlParams)
            // POST_AS, the type getDraftCount uses, wraps params with chid. POST_COMMENT also adds
            // the config's sign and timestamp, POST_WST sends params unchanged, and any other type
            // sends no params.
            val finalParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(chid, params, requestConfig.sign.toString(), requestConfig.timestamp)
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            // The request config, not executeType, picks the HTTP method; the GET branch ignores
            // finalParams and headers and sends a fresh empty header map.
            if (requestConfig.httpMethod == "POST") {
                val callback = DraftCountPostCallback(chid, tracer, tbParams, timeStart, cont)
                DefaultHttpClient.sendAsync(url, finalParams, headers, connectTimeout, readTimeout, callback)
            } else {
                val httpHeaders = HashMap<String, String>()
                val callback = DraftCountGetCallback(chid, tracer, tbParams, timeStart, cont)
                DefaultHttpClient.getJsonAsync(url, httpHeaders, connectTimeout, readTimeout, callback)
            }
        }
    }
}
