/*
 * Handles the outcome of a note-publish HTTP request. It records elapsed time, status and request
 * id into the caller's params map, closes the tracer's span_as_req child span and then its task,
 * and resumes the suspended coroutine with a parsed response or an exception. Every path finishes
 * tracing before it resumes the continuation, and resumes it exactly once.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.PublishNoteResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import trace.Tracer

class PublishNoteCallback constructor(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Elapsed time is AppInfo.timestamp minus startTime, in that clock's unit.
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        // For example, requestId "r1" and message "timeout" give "chid: r1 timeout". A null
        // message appears as the text null.
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        // Only status 200 counts as success. Any other code, even another 2xx, fails with a
        // NetworkException carrying that code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        } else {
            val content = response.jsonData.toString()
            val result = try {
                ServiceLazyHolder.jsonParser.parse(PublishNoteResponse.serializer(), content) as AIStudioResponse
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                // A parse failure ends the task with -1, and the caller receives the exception.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                // Returning here keeps the success code below from resuming the continuation a
                // second time.
                return
            }
            params["result_msg"] = result.msg.toString()
            // The span is marked -1 only when the server reports code -1. The task still ends with
            // 0, since the HTTP exchange and the parsing both succeeded.
            tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(result)
        }
    }
}
