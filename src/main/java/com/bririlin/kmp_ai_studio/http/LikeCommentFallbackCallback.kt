/*
 * Resumes a suspended like-comment call when its HTTP exchange finishes. Each path adds elapsed
 * cost, HTTP code and request id to a span map passed in by the caller, closes the span_as_req
 * child span and the trace task with a status, and then resumes the continuation once. Decoding
 * uses the primaryStore serializer. Transport, status and parse failures reach the caller as
 * exceptions, and a decoded body reaches it as the result.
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
 * Second HTTP callback for like comment requests
 */
class LikeCommentFallbackCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val spanParams: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioCommentAddResponse>
) : HttpCallback2 {
    /**
     * A transport failure passes its code through as the span status, ends the task with -1 and
     * resumes with a plain Exception built from the message, which may be null.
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

        // Only exactly 200 proceeds to decoding. A reply such as 302 or 204 ends both trace levels
        // as failed and resumes with a NetworkException.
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

        // The JSON payload is rendered to a string before decoding.
        val jsonString = response.jsonData.toString()

        val result = try {
            // Decoding uses AIStudioCommentAddResponse, the type the continuation expects.
            ServiceLazyHolder.primaryStore.decodeFromString(
                AIStudioCommentAddResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            spanParams["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            // A decode failure ends the task with -1, and the exception goes to the caller.
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(e)
            return
        }

        spanParams["result_msg"] = result.msg.toString()
        // The span is failed only when the decoded code is -1, and any other code maps to 0. The
        // task always ends with 0 on this path because the body did decode.
        val spanStatus = when (result.code) {
            -1 -> -1
            else -> 0
        }
        tracer.endChildSpan("span_as_req", spanStatus, spanParams)
        tracer.endTask(0, spanParams)

        // The continuation is resumed last, after both end calls have seen the completed map.
        continuation.resume(result)
    }
}
