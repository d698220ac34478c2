/*
 * Closes the trace span of a push-update-device request and resumes the waiting coroutine with
 * either the decoded response or an exception. On every path the elapsed cost, HTTP code and
 * request id are written into the shared params map before endSpan and finishTask, so the trace
 * carries them. Transport failures, non-200 codes and decode errors finish the task with -1 and
 * resume with an exception; a decoded body finishes it with 0 and resumes with the result.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Records the request span and resumes the continuation with the parsed push-update-device response.
 */
class PushUpdateDeviceCallback(
    private val requestId: String,   //chid
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * A transport failure passes the client's code as the span status; a null message yields text
     * such as "chid: abc null" and an Exception with a null message.
     */
    override fun onFailure(
        code: Int,
        message: String?
    ) {
        val endTimestamp = AppInfo.getTimestamp()
        // Cost is the difference of two AppInfo timestamps, e.g. start 1000 and end 1250 gives
        // "250".
        val cost = (endTimestamp - startTime).toString()

        params["ascost"] = cost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId ${message}"
        params["chid"] = requestId
        params["req_id"] = requestId

        tracer.endSpan("span_as_req", code, params)

        tracer.finishTask(-1, params)

        // Each path resumes the continuation once and then stops, since a CancellableContinuation
        // may be resumed only once.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(
        response: HttpResponse
    ) {
        val endTimestamp = AppInfo.getTimestamp()
        val cost = (endTimestamp - startTime).toString()

        params["ascost"] = cost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // Only exactly 200 counts as success; other codes, including 204, are reported as
        // NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req", response.httpCode, params)

            tracer.finishTask(-1, params)

            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val jo = response.jsonData
        // The JSON object is turned back into text so kotlinx serialization can decode it into
        // PushUpdateDeviceResponse.
        val json = jo.toString()
        val result = try {
            ServiceLazyHolder.get().decodeFromString(PushUpdateDeviceResponse.serializer(), json)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endSpan("span_as_req", response.httpCode, params)

            // A parse failure finishes the task with -1, and the caller receives the exception.
            tracer.finishTask(-1, params)

            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = result.msg.toString()

        // The span status is -1 only when the server code is -1; any other server code, e.g. 5, is
        // recorded as 0, and the task is finished with 0 either way.
        val respCode = if (result.code == -1) -1 else 0
        tracer.endSpan("span_as_req", respCode, params)

        tracer.finishTask(0, params)

        continuation.resume(result)
    }
}
