/*
 * Completes a suspended like-comment request from an asynchronous HTTP callback. Every outcome
 * writes the elapsed time, status and request id into the shared span map, then ends the
 * span_as_req child span and the trace task, and then resumes the continuation. Transport
 * failures, non-200 statuses and bodies that fail to decode resume it with an exception. A decoded
 * AIStudioCommentAddResponse resumes it normally.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HTTP callback for like comment requests
 */
class LikeCommentCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val spanParams: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioCommentAddResponse>
) : HttpCallback2 {
    /**
     * The child span ends with the transport code as its status, while the task ends with -1. A
     * null message gives an Exception whose message is also null.
     */
    override fun onFailure(code: Int, message: String?) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = code.toString()
        spanParams["errorMsg"] = "chid: $requestId $message"
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, spanParams)
        tracer.endTask(-1, spanParams)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = response.httpCode.toString()
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId

        // Any status other than 200 counts as a failure, including other 2xx codes such as 204,
        // and is raised as a NetworkException that carries that code.
        if (response.httpCode != 200) {
            spanParams["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(
                NetworkException(
                    code = response.httpCode,
                    message = "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        // The JSON payload is turned back into text so ServiceLazyHolder.primaryStore can decode
        // it.
        val jsonString = response.jsonData.toString()

        val result = try {
            // The body is decoded as AIStudioCommentAddResponse, the type the continuation expects.
            ServiceLazyHolder.primaryStore.decodeFromString(
                AIStudioCommentAddResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            spanParams["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            // A decode failure ends the task with -1, and the caller gets the
            // exception.
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(e)
            return
        }

        spanParams["result_msg"] = result.msg.toString()
        // Only a body code of -1 marks the span as failed. Any other code, for example 0 or 500,
        // gives span status 0, and the task below ends with 0 whenever decoding succeeded.
        val spanStatus = when (result.code) {
            -1 -> -1
            else -> 0
        }
        tracer.endChildSpan("span_as_req", spanStatus, spanParams)
        tracer.endTask(0, spanParams)

        // The continuation is resumed after the tracer calls, so the trace is closed before the
        // caller carries on.
        continuation.resume(result)
    }
}
