/*
 * Sends a deep-thinking polish request as a signed POST and reads the reply as a server-sent event
 * stream on a background coroutine, handing each decoded event to a Callback2. Each request gets
 * its own tracing span, and finishTrace ends it with the first outcome reached: a non-200 status,
 * an error status in an event, a final status of 1, a cancellation or an exception. The launched
 * job is stored in job so cancelRequest can stop the read loop; a new request overwrites the
 * stored job without cancelling the old one.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink

import android.util.Base64
import app.io2.IoUtils2
import com.alibaba.fastjson.JSON
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.Tracer
import com.bririlin.kmp_ai_studio.http.ServerConfig
import com.uc.base.net.HttpClientSync
import com.alrivik.feature.mellazo2.net.MellaZoRequestSign.buildSignedParams
import com.alrivik.feature.searchpage.mellazo.MellaZoTraceHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import dispatcher.AppDispatchers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MellaZoDeepThinkApiClient {
    /**
     * Job of the latest request, overwritten by each requestDeepThinkingPolish call and read by
     * cancelRequest.
     */
    private var job: Job? = null

    /**
     * Receives the progress of one request on the background dispatcher: onRequestSent gets the
     * request URL, onEvent fires once per non-empty data line, onError reports a bad status or
     * exception, and onComplete follows the stream handling.
     */
    interface Callback2 {
        fun onRequestSent(postData: String)

        fun onEvent(res: MellaZoDeepThinkResponse)

        fun onError(error: Throwable)

        fun onComplete()
    }

    /**
     * Returns at once; building, signing, sending and every callback run on
     * AppDispatchers.DEFAULT_VALUE, and a null callback is allowed because each call is null-safe.
     */
    fun requestDeepThinkingPolish(
        scene: String?,
        query: String?,
        featureId: String?,
        callback: Callback2?
    ) {
        val tracer: Tracer = MellaZoTraceHelper.getTracer()
        val builder = SpanBuilder("mellazo_deepthink_request", tracer)
        builder.clearParent()
        val span = builder.startSpan()
        // Shared with the exception handler and the finishTrace calls; errorCode stays -1 until a
        // status or an error sets it.
        var reqUrl = ""
        var reqBodyJson = JSONObject()
        var errorCode = -1
        var errorMsg = ""

        // Handles exceptions thrown outside the try block, such as while signing or building the
        // URL; it reports them and ends the span as failed, but onComplete is not called on this
        // path.
        val mCoroutineExceptionHandler: CoroutineExceptionHandler =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, throwable: Throwable) {
                    callback?.onError(throwable)
                    errorCode = -1
                    errorMsg = throwable.message ?: ""
                    finishTrace(span, false, errorCode, errorMsg)
                }
            }
        val coroutineScope = CoroutineScope(AppDispatchers.DEFAULT_VALUE + mCoroutineExceptionHandler)
        job = coroutineScope.launch(mCoroutineExceptionHandler) {
            // 构建 request
            reqBodyJson = JSONObject()
            reqBodyJson.put("query", query)
            val paramsJson = JSONObject()
            // Without a featureId the params object is sent empty, e.g.
            // {"query":"q","params":{},"scene":"s"}.
            if (featureId != null) {
                val featuresJson = JSONArray()
                featuresJson.put(featureId)
                paramsJson.put("features", featuresJson)
            }
            reqBodyJson.put("params", paramsJson)
            reqBodyJson.put("scene", scene)

            val postData = reqBodyJson.toString()
            // The returned pair holds the request id, recorded on the span, and the query string
            // appended to the URL.
            val signedParams = buildSignedParams("/1/ai/image/deepThinking/polish", postData, "ai_image", false)
            val reqId = signedParams.first
            val paramsString = signedParams.second
            reqUrl = ServerConfig.getHostByKey("cms_as_wst_host") + "/1/ai/image/deepThinking/polish?" + paramsString
            span.setAttribute("dim_0", scene)
            span.setAttribute("dim_3", featureId)
            span.setAttribute("query_before", query)
            span.setAttribute("req_id", reqId)
            span.setAttribute("req_url", reqUrl)
            span.setAttribute("req_body", postData)

            val client = HttpClientSync()
            // Timeouts in milliseconds: 15 s to connect, 30 s for socket reads and for the whole
            // request.
            client.setConnectionTimeout(15000)
            client.setSocketTimeout(30000)
            client.setRequestTimeout(30000)
            val request = client.getRequest(reqUrl)
            request.setMethod("POST")
            request.addHeader("Content-Type", "application/json")
            request.addHeader("Accept", "text/event-stream")
            request.setBodyProvider(reqBodyJson.toString().toByteArray(StandardCharsets.UTF_8))
            var bufferedReader: BufferedReader? = null
            try {
                var statusCode = -1
                val response = client.sendRequest(request)
                // Reports the full URL, not the body, as soon as sendRequest returns, even when
                // the response is null.
                callback?.onRequestSent(reqUrl)
                statusCode =
                    if (response != null) response.statusCode else -1
                // A null response is reported as statusCode=-1.
                if (response == null || statusCode != 200) {
                    errorCode = statusCode
                    errorMsg = "statusCode=$statusCode"
                    callback?.onError(Exception(errorMsg))
                    finishTrace(
                        span,
                        false,
                        errorCode,
                        errorMsg
                    )
                } else {
                    val inputStream = response.readResponse()
                    bufferedReader =
                        BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    var event: String? =
                        null
                    while (true) {
                        // Reading ends when the stream closes or the request is cancelled. A status
                        // of 1 finishes the trace but does not stop the loop.
                        val line = bufferedReader.readLine() ?: break
                        // Cancellation is checked once per line read; the pending line is dropped
                        // and the span ends as failed with the current errorCode.
                        if (!isActive) {
                            finishTrace(span, false, errorCode, errorMsg)
                            break
                        }
                        // An event: line names the next data: line; the prefix is cut without
                        // trimming, so "event: x" yields " x".
                        if (line.startsWith("event:")) {
                            event = line.substring("event:".length)
                            continue
                        } else if (line.startsWith("data:")) {
                            val dataString = line.substring("data:".length)
                            if (dataString.isNotEmpty()) {
                                // Each data payload is Base64 of UTF-8 JSON; if it parses to null
                                // an empty response is used, so onEvent still fires.
                                val decodeJsonStr =
                                    Base64.decode(dataString, Base64.DEFAULT)
                                val decodeJson =
                                    String(decodeJsonStr, StandardCharsets.UTF_8)
                                var res = JSON.parseObject(
                                    decodeJson,
                                    MellaZoDeepThinkResponse::class.java
                                )
                                if (res == null) {
                                    res =
                                        MellaZoDeepThinkResponse()
                                }
                                res.event = event
                                // The raw Base64 text, not the decoded JSON, is kept as
                                // originJsonString.
                                res.originJsonString = dataString
                                callback?.onEvent(res)
                                val code =
                                    res.code
                                // Missing data counts as status -1, which takes the error branch.
                                val status =
                                    if (res.data != null) res.data.status else -1
                                // Status 0 is an intermediate event and leaves the span open,
                                // status 1 ends it as a success with the first message as
                                // query_polish, and any other value ends it as a failure with that
                                // status as errorCode; after the span ends, later events no longer
                                // change the trace.
                                if (status == 0 || status == 1) {
                                    if (status == 1) {
                                        var polish = ""
                                        if (res.data != null && !res.data.messages.isNullOrEmpty()) {
                                            polish = res.data.messages[0]?.content ?: ""
                                        }
                                        span.setAttribute("query_polish", polish)
                                        finishTrace(
                                            span,
                                            true,
                                            0,
                                            ""
                                        )
                                    }
                                } else {
                                    errorCode = status
                                    errorMsg =
                                        "code=$code, status=$status, res=$res"
                                    finishTrace(
                                        span,
                                        false,
                                        errorCode,
                                        errorMsg
                                    )
                                }
                                event = null
                            }
                            event = null
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                callback?.onError(e)
                errorCode = -1
                errorMsg = e.message ?: ""
                finishTrace(span, false, errorCode, errorMsg)
            } finally {
                // Runs on every path through the try, closing the reader if it was opened and then
                // signalling onComplete.
                IoUtils2.closeQuietly(bufferedReader)
                callback?.onComplete()
            }
        }
    }

    /**
     * Only the most recent job is cancelled; its read loop notices at the next line it reads.
     */
    fun cancelRequest() {
        if (job != null && job!!.isActive) {
            job!!.cancel()
        }
    }

    /**
     * Records the outcome and duration and ends the span, doing nothing if the span has already
     * ended, so the first outcome wins. dim_1 is 1 or 0 for success, dim_2 and error_msg are set
     * only on failure, and indavg_0 is the elapsed milliseconds, e.g. a start of 1000 and an end
     * of 1450 give 450.
     */
    private fun finishTrace(
        span: Span,
        success: Boolean,
        errorCode: Int,
        errorMsg: String?
    ) {
        if (!span.isEnded) {
            val endTime: Long
            span.setAttribute("dim_1", if (success) 1 else 0)
            if (!success) {
                span.setAttribute("dim_2", errorCode)
                span.setAttribute("error_msg", errorMsg)
            }
            span.setStatus(
                if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                ""
            )
            endTime = System.currentTimeMillis()
            span.setAttribute("indavg_0", endTime - span.startTime)
            span.end()
        }
    }
}
