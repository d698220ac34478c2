/*
 * Completes a fallback note-publish request. It writes cost, HTTP status and request id into the
 * shared params map, ends the span_as_req child span and the tracer task, and hands the result
 * back to the coroutine waiting on the continuation. Transport failures, non-200 statuses and
 * parse errors resume with an exception, while a parsed body resumes normally, even when it
 * carries an error code.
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

class PublishNoteFallbackCallback constructor(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        // A null message is rendered as the text null, and the request id prefix ties the log line
        // to its chid.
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
        // Any status other than 200, including 204 or 201, is treated as a failure, and that code
        // is recorded on the span.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        } else {
            val content = response.jsonData.toString()
            val result = try {
                // The PublishNoteResponse is returned as AIStudioResponse to match the
                // continuation's type. Any Exception thrown while parsing takes the catch branch.
                ServiceLazyHolder.jsonParser.parse(PublishNoteResponse.serializer(), content) as AIStudioResponse
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                // Parse errors end the task with -1, like transport and HTTP failures.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                // Without this return, execution would reach the success code and resume the
                // continuation twice.
                return
            }
            params["result_msg"] = result.msg.toString()
            // A server code of -1 marks only the span as failed; the task itself is still ended
            // with 0 and the result is delivered normally.
            tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(result)
        }
    }
}
