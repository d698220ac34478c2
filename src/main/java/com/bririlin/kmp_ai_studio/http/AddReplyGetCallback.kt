/*
 * Completes a non-POST add-reply request and resumes the suspended coroutine with the same
 * response type used for comments. Every path first records the elapsed cost, HTTP status, chid
 * and req_id into the map passed in. It then ends the span_as_req child span and the trace task
 * before resuming, so the trace data is written before the caller continues. Errors of any kind
 * end the task with -1 and reach the caller as exceptions at its suspension point.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 添加回复非 POST 请求的回调：把耗时、HTTP 状态与结果记录到 trace，并恢复挂起的协程。
 */
class AddReplyGetCallback(
    private val chid: String,
    private val tracerRef: Tracer,
    private val paramMap: MutableMap<String, Any?>,
    private val startedAt: Long,
    private val continuation: CancellableContinuation<AIStudioCommentAddResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = code.toString()
        // errorMsg carries the request id even when message is null, for example "chid: r1 null".
        paramMap["errorMsg"] = "chid: $chid ${message}"
        paramMap["chid"] = chid
        paramMap["req_id"] = chid

        tracerRef.endChildSpan(
            "span_as_req", code,
            paramMap
        )
        tracerRef.endTask(
            -1,
            paramMap
        )

        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = response.httpCode.toString()
        paramMap["chid"] = chid
        paramMap["req_id"] = chid

        // Any status other than 200 is an error here, even other 2xx codes; the span ends with the
        // raw status, such as 502.
        if (response.httpCode != 200) {
            paramMap["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracerRef.endChildSpan(
                "span_as_req", response.httpCode,
                paramMap
            )
            tracerRef.endTask(
                -1,
                paramMap
            )
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        val jsonStr = response.jsonData.toString()
        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                AIStudioCommentAddResponse.serializer(),
                jsonStr
            )
        } catch (e: Exception) {
            // The decoder's exception is kept both as errorMsg text and as the exception the
            // coroutine is resumed with.
            paramMap["errorMsg"] = "Parse error: ${e.message}"
            tracerRef.endChildSpan(
                "span_as_req", response.httpCode,
                paramMap
            )
            // Ends the task with -1 on a decode failure, like the -1 used for transport and HTTP
            // errors.
            tracerRef.endTask(
                -1,
                paramMap
            )
            continuation.resumeWithException(e)
            return
        }
        paramMap["result_msg"] = result.msg.toString()

        // Only a business code of exactly -1 marks the span as failed; any other decoded code,
        // including positive ones, records 0.
        val code: Int = if (result.code == -1) {
            -1
        } else {
            0
        }
        tracerRef.endChildSpan("span_as_req", code, paramMap)
        tracerRef.endTask(0, paramMap)

        continuation.resume(result)
    }
}
