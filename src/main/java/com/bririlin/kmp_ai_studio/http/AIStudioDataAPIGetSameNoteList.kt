/*
 * Sends the same-note list request as a POST_AS call and suspends until an HTTP callback resumes
 * it, then casts the result to SameNoteListResponse. Before sending, it builds a request config
 * and URL with AIStudioHttpClient, opens a trace task with a root span and a child span, and fills
 * a map of tracing fields. That map, the request id and the start time are all passed to the
 * callback. The config's request method decides whether a POST callback or a GET callback handles
 * the reply.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.SameNoteListResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * 获取相同笔记列表
 */
suspend fun getSameNoteList(
    noteId: String,
    fetchSource: Boolean,
    pos: Long,
    size: Int
): SameNoteListResponse {
    // Any exception other than cancellation from building or awaiting the request, including one
    // resumed by a callback, becomes a response with code -1 and that exception's message instead
    // of propagating.
    return try {
        val responseType = AIStudioApiResponseType.NOTE_SAME_LIST
        val originalParams = mapOf(
            "noteId" to noteId,
            "fetchSource" to fetchSource,
            "pos" to pos,
            "size" to size
        )
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val requestPath = "/api/app/v1/note/same/list"
        // The coroutine stays suspended until a callback resumes cont; a cancelled caller's
        // cancellation is rethrown by the catch below.
        suspendCancellableCoroutine<AIStudioResponse> { cont ->
            // 生成请求ID
            val chid = RequestIdGenerator.generate()

            // The one generated id is used as the trace task id, as the chid and req_id span
            // fields, and as an argument to the config, URL and body builders, so a single value
            // ties the trace records to the request.
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, requestPath, originalParams, chid)
            // 获取 Tracer
            val tracer = ServiceLocator.getTracer()
            // A null uid or session id is stored as an empty string, because the map holds only
            // non-null Strings; the login state is recorded as "1" or "0".
            val params = mutableMapOf<String, String>()
            params["dim_7"] = AccountFacade.getUid() ?: ""
            params["dim_8"] = AccountFacade.getSessionId() ?: ""
            params["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
            params["timestamp"] = System.currentTimeMillis().toString()
            var headers = HashMap<String, String>()
            // 这两个接口需附带 x-wpk 请求头
            if (requestPath == "/api/app/v2/1/ai/image/query/function" ||
                requestPath == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }
            // The task is opened first, then the root span, and only then the child span
            // "span_as_req", which names "span_as_req_root" as its parent.
            tracer.startTask("as_ai_editor_trace", chid)
            tracer.startSpan("span_as_req_root")
            params["path"] = requestPath
            params["chid"] = chid
            params["req_id"] = chid
            params["as_type"] = executeType.name
            params["responseKind"] = responseType.name
            params["as_host"] = AppInfo.hash(requestConfig.host)
            val startTime = AppInfo.getTimestamp()
            tracer.startChildSpan("span_as_req", "span_as_req_root", params)
            val fullUrl = AIStudioHttpClient.buildUrl(requestConfig.host, requestPath, chid, requestConfig.urlParams)
            // Because executeType is fixed at POST_AS, the body always comes from buildParams
            // here; an unlisted type would send an empty map.
            val finalParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, originalParams)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(chid, originalParams, requestConfig.sign.toString(), requestConfig.timestamp)
                AIStudioHttpClient.ExecuteType.POST_WST -> originalParams
                else -> emptyMap()
            }
            // Only an httpMethod of exactly "POST" sends the body through sendAsync. Any other
            // value calls getJsonAsync with the URL alone, a new empty header map and no body.
            if(requestConfig.httpMethod=="POST"){
                DefaultHttpClient.instance.sendAsync(url = fullUrl,
                    params = finalParams,
                    headers = headers,
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = SameNoteListPostCallback(chid = chid, tracer = tracer, spanParams = params, startTime = startTime, continuation = cont)
                )
            }else{
                DefaultHttpClient.instance.getJsonAsync(fullUrl,
                    headers = HashMap(),
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = SameNoteListGetCallback(chid = chid, tracer = tracer, spanParams = params, startTime = startTime, continuation = cont)
                )
            }
        } as SameNoteListResponse
    } catch (e: Throwable) {
        // If the resumed value is an AIStudioResponse of some other type, the cast above throws
        // ClassCastException, and that exception also ends in the code -1 response.
        if (e is CancellationException) throw e
        // The message goes through toString, so an exception with no message produces the text
        // "null".
        SameNoteListResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
