/*
 * Bridges an HTTP callback to a suspended coroutine and records each outcome on the tracer. Either
 * callback stamps params with elapsed time, HTTP code and request id, ends the "span_as_req" span,
 * ends the task, and resumes the continuation once. A 200 body is decoded with
 * getNamedSerializerManager().decode into MellaZoGenerateResponse. A non-200 status, a decode
 * error or a transport failure resumes with an exception instead.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import config.getNamedSerializerManager
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The continuation takes Any, so callers receive the decoded response untyped. params is written
 * in place.
 */
class PostGenerateCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Cost is the current timestamp minus startTime; a startTime of 500 with a now of 820
        // stores "320".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        // The span gets the raw transport code, while the task always ends with -1.
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val rtt = AppInfo.getTimestamp() - startTime
        params["ascost"] = rtt.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        // Only status 200 passes; every other code skips decoding and fails with that code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        val rawData = response.jsonData.toString()
        val responseData = try {
            getNamedSerializerManager().decode(
                MellaZoGenerateResponse.serializer(),
                rawData
            )
        } catch (exception: Exception) {
            params["errorMsg"] = "Parse error: ${exception.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the task with -1 while the span records the HTTP code, so it
            // is counted as a task failure.
            tracer.endTask(-1, params)
            continuation.resumeWithException(exception)
            return
        }

        params["result_msg"] = responseData.msg.toString()
        // A response code of -1 fails only the span. The task ends with 0 and the response is
        // returned, so the caller must check code.
        tracer.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0, params)
        tracer.endTask(0, params)
        continuation.resume(responseData)
    }
}
