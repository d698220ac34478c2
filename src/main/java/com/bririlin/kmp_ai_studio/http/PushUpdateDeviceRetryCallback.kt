/*
 * Ends the "span_as_req" span of a push-update-device request and completes the suspended caller
 * with the decoded response or an exception. The shared params map is filled with elapsed cost,
 * HTTP code and request id before the span and task are closed, so every trace record carries
 * them. A transport failure, any code other than 200 or a decode error closes the task with -1 and
 * resumes with an exception; otherwise the task closes with 0 and the result is resumed.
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
class PushUpdateDeviceRetryCallback(
    private val requestId: String,   //chid
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * Called on a transport failure; the client's code becomes the span status, and a null message
     * gives text such as "chid: abc null".
     */
    override fun onFailure(
        code: Int,
        message: String?
    ) {
        val endTimestamp = AppInfo.getTimestamp()
        // The elapsed time is end minus start in AppInfo timestamp units, e.g. 2000 and 2400 give
        // "400".
        val cost = (endTimestamp - startTime).toString()

        params["ascost"] = cost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId ${message}"
        params["chid"] = requestId
        params["req_id"] = requestId

        tracer.endSpan("span_as_req", code, params)

        tracer.finishTask(-1, params)

        // The continuation is resumed exactly once per callback, as a CancellableContinuation
        // rejects a second resume.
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

        // A response such as 201 or 304 fails here too, because only exactly 200 is accepted.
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
        // The JSON object is serialized back to a string for the kotlinx decoder to read as
        // PushUpdateDeviceResponse.
        val json = jo.toString()
        val result = try {
            ServiceLazyHolder.get().decodeFromString(PushUpdateDeviceResponse.serializer(), json)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endSpan("span_as_req", response.httpCode, params)

            // A parse error closes the task as -1 and propagates the exception to the
            // caller.
            tracer.finishTask(-1, params)

            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = result.msg.toString()

        // Only a server code of -1 marks the span -1; codes such as 0 or 7 are recorded as 0,
        // while finishTask receives 0 regardless.
        val respCode = if (result.code == -1) -1 else 0
        tracer.endSpan("span_as_req", respCode, params)

        tracer.finishTask(0, params)

        continuation.resume(result)
    }
}
