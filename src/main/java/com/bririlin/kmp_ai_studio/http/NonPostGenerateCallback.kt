/*
 * Turns a callback-based HTTP call into a coroutine result. Whichever callback runs writes elapsed
 * time, HTTP code and the request id into params, closes the "span_as_req" child span and then the
 * tracer task, and resumes the continuation. Only a 200 response whose body decodes through
 * ServiceLazyHolder.primaryStore resumes normally. Transport errors, other status codes and decode
 * errors resume with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The result reaches the caller typed as Any, so the caller must cast it. params is the caller's
 * own map, so the caller still sees the keys written here.
 */
class NonPostGenerateCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Elapsed time is now minus startTime, so startTime must come from the same clock; a start
        // of 1000 and a now of 1250 give "250".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // A null transport message appears as the text "null" here and becomes the exception
        // message as null.
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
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
        // Only exactly 200 is treated as success; a 201 or 204 fails here before the body is read.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val rawData = response.jsonData.toString()
        val responseData = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                MellaZoGenerateResponse.serializer(),
                rawData
            )
        } catch (exception: Exception) {
            params["errorMsg"] = "Parse error: ${exception.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // Decoding failure ends the task with -1 while the span keeps the HTTP code; the
            // exception reaches the caller.
            tracer.endTask(-1, params)
            continuation.resumeWithException(exception)
            return
        }

        params["result_msg"] = responseData.msg.toString()
        // An app-level code of -1 fails only the span. The task still ends with 0 and the response
        // is returned normally, so callers must check code themselves; for example, code 3 gives
        // span status 0.
        tracer.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0, params)
        tracer.endTask(0, params)
        continuation.resume(responseData)
    }
}
