/*
 * Converts the callbacks of one HTTP request into the outcome of a suspended coroutine: either the
 * decoded AiStudioResourceResponse or an exception. Every path writes elapsed time, status and
 * chid into the caller's shared tags map. It then ends the child span span_as_req, then ends the
 * tracer task, and resumes the continuation last, so the trace is finished before the caller
 * continues.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

class AIStudioRequestCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, Any?>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    /**
     * On a transport failure the span ends with the raw errorCode and the task with -1, and a null
     * errorMessage gives an Exception whose message is null.
     */
    override fun onFailure(errorCode: Int, errorMessage: String?) {
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = errorCode.toString()
        tags["errorMsg"] = "chid: $chid $errorMessage"

        tags["chid"] = chid
        tags["req_id"] = chid
        tracer.endChildSpan("span_as_req", errorCode, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(errorMessage))
    }

    override fun onResponse(response: HttpResponse) {
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = "${response.httpCode}"
        tags["chid"] = chid
        tags["req_id"] = chid
        // Only a status of exactly 200 counts as success, so a 201 or 204 also takes this branch
        // and resumes with a NetworkException.
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        } else {
            val responseData = try {
                ServiceLazyHolder.primaryStore.decodeFromString(AiStudioResourceResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                tags["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, tags)
                // Like the HTTP-error path, a parse failure ends the task with -1.
                tracer.endTask(-1, tags)
                continuation.resumeWithException(e)
                return
            }
            tags["result_msg"] = responseData.msg.toString()
            // A 200 whose body has code -1 marks the span -1 but still ends the task with 0 and
            // resumes normally, so callers must check code themselves.
            tracer.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0 , tags)
            tracer.endTask(0, tags)
            continuation.resume(responseData)
        }
    }
}
