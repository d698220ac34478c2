/*
 * Handles the result of a POST request that records a template read count, turning the HTTP
 * client's callback into the resume of a suspended coroutine that expects an AIStudioResponse. The
 * caller passes in the request ID, the tracer, a mutable tag map, the start timestamp and the
 * continuation. Each callback method adds cost, status and ID tags to that map, closes the child
 * span and then the task, and resumes the continuation once. A 200 response is parsed as
 * TemplateReadCountResponse and resumed as an AIStudioResponse. Transport errors, other statuses
 * and parse errors resume with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Record template read count POST callback, handles the POST request response
 */
class RecordTemplateReadCountPostCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // The cost is the current AppInfo time minus startTime. For example, 500 and 820 give
        // ascost "320".
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = code.toString()
        tags["errorMsg"] = "chid: $requestId $message"
        tags["chid"] = requestId
        tags["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val costInterval = AppInfo.getTimestamp() - startTime
        tags["ascost"] = costInterval.toString()
        tags["httpCode"] = response.httpCode.toString()
        tags["chid"] = requestId
        tags["req_id"] = requestId
        // Any status other than 200 fails, and the status is used both as the span code and as the
        // NetworkException code.
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        // Parse JSON response
        val jsonStr = response.jsonData.toString()
        val result = try {
            ServiceLazyHolder.primaryStore.parse(TemplateReadCountResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            tags["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            // A parse failure ends the task with -1, and the caller receives the exception.
            tracer.endTask(-1, tags)
            continuation.resumeWithException(e)
            return
        }
        tags["result_msg"] = result.msg.toString()
        // Code -1 in the parsed body only marks the span. The task ends with 0 and the response
        // still reaches the caller.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, tags)
        tracer.endTask(0, tags)
        continuation.resume(result)
    }
}
