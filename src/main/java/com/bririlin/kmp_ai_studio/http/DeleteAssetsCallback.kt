/*
 * Resumes a coroutine that waits for an AIStudioResponse by decoding the HTTP response as a
 * DeleteListResponse. Before resuming, it writes elapsed time, status and request id into the
 * shared trace map and closes the span_as_req child span and the trace task, so the caller must
 * have opened them. A decoded 200 response resumes with the body. A decode error, a non-200 status
 * or a transport failure resumes with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteAssetsCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    /**
     * ascost is the current AppInfo.timestamp minus the caller's startTime, so both must come from
     * the same clock.
     */
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode == 200) {
            val result: AIStudioResponse
            try {
                // The decoded DeleteListResponse is held as an AIStudioResponse, so only the
                // shared msg and code fields are read here.
                result = ServiceLazyHolder.primaryStore.decodeFromString(DeleteListResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            // The span is marked -1 only when the body code is exactly -1. Other body codes are
            // reported as 0.
            val resultCode = if (result.code == -1) {
                -1
            } else {
                0
            }

            tracer.endChildSpan("span_as_req", resultCode, params)
            // The task ends with 0 on any HTTP 200 that decodes, even when the body reports -1.
            tracer.endTask(0, params)
            continuation.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            // The status is passed into NetworkException along with a message that repeats it.
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        }
    }

    /**
     * The span and the httpCode key both record the failure code, and the task ends with -1.
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
