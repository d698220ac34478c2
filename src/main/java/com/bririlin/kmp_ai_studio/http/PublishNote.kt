/*
 * Sends a note-publish request as a suspend call by turning the callback-based HTTP client into a
 * coroutine that waits for the callback. It assembles the note fields, gets a request config from
 * AIStudioHttpClient and fills a trace map with account fields, all keyed by one request id. It
 * then starts a trace and root span, opens the child span "span_as_req" and dispatches POST or GET
 * according to the config's method. The callback given to the client receives the trace map and
 * continuation, and resumes the coroutine. Any non-cancellation failure is returned as
 * PublishNoteResponse(-1, message).
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.PublishNoteResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * Publishes a note; any failure is returned as a response with code -1.
 */
suspend fun publishNote(
    sourceTemplateId: String,
    sourceRecordId: String,
    commentToSource: Int,
    showReferImage: Int,
    downloadEnable: Int,
    title: String,
    content: String,
    images: List<Map<String, Any>>,
    videos: List<Map<String, Any>>,
    prompt: String,
    source: String,
    actCodes: List<String>
): PublishNoteResponse {
    // Every exception thrown here except cancellation, including one passed to the continuation
    // by a callback, is turned into a -1 response instead of reaching the caller.
    return try {
        // The coroutine stays suspended until the callback handed to DefaultHttpClient resumes the
        // continuation, so that callback owns its completion.
        suspendCancellableCoroutine { continuation ->
            val type = AIStudioApiResponseType.NOTE_PUBLISH
            val params = mapOf(
                "sourceTemplateId" to sourceTemplateId,
                "sourceRecordId" to sourceRecordId,
                "commentToSource" to commentToSource,
                "showReferImage" to showReferImage,
                "downloadEnable" to downloadEnable,
                "title" to title,
                "content" to content,
                "images" to images,
                "videos" to videos,
                "prompt" to prompt,
                "source" to source,
                "actCodes" to actCodes
            )

            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            val path = "/api/app/v1/note/publish"
            // One id serves as trace id, req_id, chid and request-config input, so every record of
            // this request can be matched by it.
            val chid = RequestIdGenerator.nextId()

            val httpConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, chid)

            val nt = ServiceLocator.getService()

            // This mutable map is later handed to the callback, which adds cost and status keys
            // before ending the span; a missing uid or session id is stored as an empty string,
            // and dim_9 is "1" only when logged in.
            val mapData: MutableMap<String, String> =
                mutableMapOf<String, String>().apply {
                    put("dim_7", AccountFacade.instance.uid ?: "")
                    put("dim_8", AccountFacade.instance.sessionId ?: "")
                    put("dim_9", if (AccountFacade.instance.isLoggedIn) "1" else "0")
                    put("timestamp", System.currentTimeMillis().toString())
                }

            var witMap = HashMap<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                witMap = HashMap<String, String>()
                witMap["x-wpk-bid"] = ""
                witMap["x-wpk-traceid"] = ""
                witMap["x-wpk-reqid"] = chid
            }

            // Trace, root span and child span are opened in this order, and the child names
            // "span_as_req_root" as its parent; the callbacks later close "span_as_req" by that
            // same name.
            nt.startTrace("as_ai_editor_trace", chid)

            nt.startRootSpan("span_as_req_root")

            mapData.put("path", path)
            mapData.put("chid", chid)
            mapData.put("req_id", chid)
            mapData.put("as_type", executeType.name)
            mapData.put("responseKind", type.name)
            mapData.put("as_host", AppInfo.extractHost(httpConfig.host))

            // The start time is taken after the config and trace map are built, so the cost the
            // callback records runs from here to the response.
            val startTime = AppInfo.getTimestamp()

            nt.addChildSpan("span_as_req", "span_as_req_root", mapData)

            // The full request URL is composed from the config host, the path, the request id and
            // the config's URL parameters.
            val signParams = AIStudioHttpClient.buildUrl(
                httpConfig.host, path, chid, httpConfig.urlParams
            )

            // 构建请求参数
            val requestParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                // With POST_AS, the executeType set above, the body comes from buildParams(chid,
                // params).
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    chid, params,
                    httpConfig.sign.toString(),
                    httpConfig.timestamp
                )
                else -> emptyMap<String, Any>()
            }

            // The choice of client call rests on an exact string match; any other method value
            // goes to getJsonAsync with no headers or body.
            if (httpConfig.httpMethod == "POST") {
                DefaultHttpClient.instance.sendAsync(
                    url = signParams,
                    headers = witMap,
                    params = requestParams,
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = PublishNoteCallback(chid, nt, mapData, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>)
                )
            } else {
                DefaultHttpClient.instance.getJsonAsync(
                    url = signParams,
                    headers = HashMap<String, String>(),
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    callback = PublishNoteFallbackCallback(
                        chid, nt, mapData, startTime, continuation as kotlinx.coroutines.CancellableContinuation<AIStudioResponse>
                    )
                )
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine's cancellation reaches the caller and is not
        // reported as a -1 response.
        throw e
    } catch (e: Throwable) {
        // When the exception has no message, the response text falls back to "Network error".
        PublishNoteResponse(-1, e.message ?: "Network error")
    }
}
