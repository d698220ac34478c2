/*
 * Sends the deep-thinking polish request as one POST with event-stream headers on a background
 * coroutine, reads the whole reply once the call returns, and splits it into server-sent events at
 * blank lines. The data of each event is Base64-decoded, parsed into MellaZoDeepThinkResponse and
 * passed to the SseCallback. onUrl fires before the request, and onComplete fires in the finally
 * block. Tracing runs alongside: a root task and the child span "span_sse_req" are opened before
 * the launch, and one mutable traceParams map is shared with parseEvent and the exception handler.
 * The finally block closes the trace according to whether an "errorMsg" entry was recorded.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.ErrorResponse
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.task.TaskErrorInfo
import com.bririlin.kmp_ai_studio.utils.Base64Encoder
import app.config2.ServiceLazyHolder
import dispatchers.AppDispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer

class AIStudioSseClient {

    /**
     * Implementers must supply onEvent and onError; the open and close notices have defaults that
     * do nothing.
     */
    interface SseCallback {
        fun onEvent(event: MellaZoDeepThinkResponse)
        fun onError(error: TaskErrorInfo)

        // The open and close notices go by three names among the callers; each falls back on
        // the next, so a callback overrides whichever one it names.
        fun onUrl(url: String) = onConnected(url)
        fun onConnected(reqUrl: String) = onOpen(reqUrl)
        fun onOpen(reqUrl: String) {}
        fun onComplete() = onDisconnect()
        fun onDisconnect() = onClose()
        fun onClose() {}
    }

    /**
     * Writes the elapsed time and the message into the shared map and ends the child span with -1;
     * the "errorMsg" key it sets is what the finally block later reads to mark the whole task as
     * failed.
     */
    private fun endTraceWithError(traceService: Tracer, traceParams: MutableMap<String, String>, startTime: Long, errorMsg: String) {
        traceParams["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        traceParams["errorMsg"] = errorMsg
        traceService.endChildSpan("span_sse_req", -1, traceParams)
    }

    /**
     * Resolved once per client instance on the first request; it only feeds the hashed "as_host"
     * trace value, since the request URL takes its host from the request config.
     */
    private val hostLazy = lazy { CmsWstHostProvider().getHost() }

    /** The polish request under the names the task runners call it by. */
    fun polish(scene: String?, optimizeQuery: String?, styles: String?, callback: SseCallback) =
        requestDeepThinkingPolish(scene, optimizeQuery, styles, callback)

    fun requestPolish(scene: String?, query: String?, style: String?, callback: SseCallback) =
        requestDeepThinkingPolish(scene, query, style, callback)

    /**
     * Returns at once; all network work and every callback happen on the launched background
     * coroutine.
     */
    fun requestDeepThinkingPolish(scene: String?, query: String?, featureId: String?, callback: SseCallback) {
        // The same id names the trace and goes into the request config and URL, so a request and
        // its trace can be matched.
        val chid = RequestIdGenerator.generate()
        val traceService = ServiceLocator.getService()

        val account = AccountFacade
        val traceParams = mutableMapOf<String, String>().apply {
            // A null uid or session id is stored as an empty string, and the login flag is stored
            // as "1" or "0".
            put("dim_7", account.getUid() ?: "")
            put("dim_8", account.getSessionId() ?: "")
            put("dim_9", if (account.isLoggedIn()) "1" else "0")
            put("timestamp", System.currentTimeMillis().toString())
        }

        // The trace name, root task and child span must exist before the launch, because
        // parseEvent, the catch and the handler all end the child span.
        traceService.initTraceName("as_ai_editor_trace", chid)
        traceService.startTask("span_sse_req_root")
        val spanName = "span_sse_req"

        traceParams["path"] = "/1/ai/image/deepThinking/polish"
        traceParams["chid"] = chid
        traceParams["as_type"] = "SSE"
        traceParams["as_host"] = AppInfo.hash(hostLazy.value)
        // Every "ascost" value subtracts this start time on the same AppInfo clock; "timestamp"
        // above uses the system clock instead.
        val startTime = AppInfo.getTimestamp()

        traceService.addChildSpan(spanName, "span_sse_req_root", traceParams)

        // The try below catches only Exception; this handler receives what still escapes, such as
        // a Throwable that is not an Exception or a throw from the finally block. It is keyed by
        // the CoroutineExceptionHandler companion key, so the coroutine finds it as its handler.
        val scope = CoroutineScope(AppDispatchers.background + SseExceptionHandler(CoroutineExceptionHandler, callback, this, traceService, traceParams, startTime))
        scope.launch {
            try {
                val body = mutableMapOf<String, Any?>()
                body["query"] = query
                body["scene"] = scene
                // For example, featureId "a" gives features ["a"], while null or "" gives an empty
                // list.
                val params = mapOf(
                    "features" to if (!featureId.isNullOrEmpty()) listOf(featureId) else emptyList<String>()
                )
                body["params"] = params

                val requestConfig = AIStudioHttpClient.createRequestConfig(
                    AIStudioHttpClient.ExecuteType.POST_WST,
                    "/1/ai/image/deepThinking/polish",
                    body,
                    chid
                )
                val fullUrl = AIStudioHttpClient.buildUrl(requestConfig.host, "/1/ai/image/deepThinking/polish", chid, requestConfig.urlParams)
                val headers = mapOf(
                    "Accept" to "text/event-stream", "Connection" to "keep-alive"
                )

                // Fires before the POST, so the caller learns the URL even when the request then
                // fails.
                callback.onUrl(fullUrl)
                // The body is read only after this call returns, so events are delivered in one
                // burst after the stream ends.
                val response = DefaultHttpClient.post(fullUrl, body, headers, 60000, 60000)
                val httpCode = response.httpCode

                // For example, 404 is reported as error code "404"; the finally block still calls
                // onComplete and closes the trace.
                if (httpCode !in 200..299) {
                    callback.onError(TaskErrorInfo(httpCode.toString(), "status code"))
                    return@launch
                }

                // A reply with no data returns here without an error callback, and the finally
                // block still runs.
                val fullText = response.data?.decodeToString() ?: return@launch
                val lines = fullText.lines()
                var currentEventData = StringBuilder()
                var currentEvent: String? = null

                // A blank line closes the current event. An "event:" line sets its name, with the
                // last such line winning, and each "data:" line is trimmed and appended with a
                // newline. Other lines are skipped. For example, "event: msg", "data: abc", ""
                // yields parseEvent("abc\n", "msg").
                for (line in lines) {
                    if (line.isEmpty()) {
                        parseEvent(currentEventData, currentEvent, callback, traceService, traceParams, startTime)
                        currentEventData = StringBuilder()
                        currentEvent = null
                    } else if (line.startsWith("event:")) {
                        currentEvent = line.substring(6).trim()
                    } else if (line.startsWith("data:")) {
                        currentEventData.append(line.substring(5).trim())
                        currentEventData.append("\n")
                    }
                }

                // Flushes a last event that had no closing blank line.
                if (currentEventData.isNotEmpty()) {
                    parseEvent(currentEventData, currentEvent, callback, traceService, traceParams, startTime)
                } else {
                    // 非法返回针对error下的msg 解析
                    var errorRes: ErrorResponse? = null
                    try {
                        errorRes = ServiceLazyHolder.getPrimaryStore().decodeFromString(ErrorResponse.serializer(), fullText)
                    } catch (e: Exception) {
                    }
                    // Only codes 502 and 503 raise an error here, and both are reported under code
                    // "502" with the server message.
                    if (errorRes != null && (errorRes.code == 502 || errorRes.code == 503)) {
                        callback.onError(TaskErrorInfo("502", errorRes.msg))
                        endTraceWithError(traceService, traceParams, startTime, "code=${errorRes.code}, msg=${errorRes.msg}")
                    }
                }

            } catch (e: Exception) {
                callback.onError(TaskErrorInfo("-1", e.message))
                endTraceWithError(traceService, traceParams, startTime, e.message ?: "")
            } finally {
                callback.onComplete()
                // On success the child span and root task end with 0. On failure the child span
                // has already been ended with -1, so only the root task is ended here with -1.
                val failed = traceParams.containsKey("errorMsg")
                if (!failed) {
                    traceService.endChildSpan("span_sse_req", 0, traceParams)
                }
                traceService.endTask(if (failed) -1 else 0, traceParams)
            }
        }
    }

    /**
     * Data that is blank after trimming is skipped. Any decoding, parsing or callback exception is
     * reported through onError and traced, and the caller's loop then goes on to the next event.
     */
    private fun parseEvent(data: StringBuilder, event: String?, callback: SseCallback, traceService: Tracer, traceParams: MutableMap<String, String>, startTime: Long) {
        try {
            val jsonData = data.toString().trim()
            if (jsonData.isNotEmpty()) {
                val decodedString = Base64Encoder.decodeToString(jsonData)
                val sseEvent = ServiceLazyHolder.getPrimaryStore().decodeFromString(MellaZoDeepThinkResponse.serializer(), decodedString)
                // The event name and the raw Base64 text are attached before the callback, so
                // receivers see both.
                sseEvent.event = event
                sseEvent.originJsonString = jsonData

                callback.onEvent(sseEvent)
                val code = sseEvent.code

                // A missing data field counts as status -1. Status 0 or 1 ends the child span as a
                // success, and status 1 also stores the first message's content; any other status
                // is traced as an error.
                val status = sseEvent.data?.status ?: -1
                if (status == 0 || status == 1) {
                    if (status == 1) {
                        traceParams["query_polish"] = sseEvent.data?.messages?.get(0)?.content ?: ""
                    }

                    traceParams["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
                    traceParams["httpCode"] = 0.toString()
                    traceParams["result_msg"] = "success"
                    traceService.endChildSpan("span_sse_req", 0, traceParams)
                } else {
                    endTraceWithError(traceService, traceParams, startTime, "code=$code, status=$status, res=$sseEvent")
                }
            }
        } catch (e: Exception) {
            callback.onError(TaskErrorInfo("-1", e.message))
            endTraceWithError(traceService, traceParams, startTime, e.message ?: "")
        }

    }

    /**
     * Reports error code "-1" with the throwable's message and records the error in the same trace
     * map, but does not end the root task.
     */
    class SseExceptionHandler(key: CoroutineContext.Key<*>, private val callback: SseCallback, private val client: AIStudioSseClient, private val traceService: Tracer, private val traceParams: MutableMap<String, String>, private val startTime: Long): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val error = TaskErrorInfo("-1", exception.message)
            callback.onError(error)
            client.endTraceWithError(traceService, traceParams, startTime, exception.message ?: "")
        }
    }
}
