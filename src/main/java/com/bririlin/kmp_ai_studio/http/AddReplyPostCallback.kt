/*
 * Completes a POST add-reply request. Each path writes the cost and status into the shared trace
 * map, ends span_as_req and the trace task, and resumes the coroutine once, returning right after
 * so no second resume follows.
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
 * 添加回复 POST 请求的回调：把耗时、HTTP 状态与结果记录到 trace，并恢复挂起的协程。
 */
class AddReplyPostCallback(
    private val chid: String,
    private val tracerRef: Tracer,
    private val paramMap: MutableMap<String, Any?>,
    private val startedAt: Long,
    private val continuation: CancellableContinuation<AIStudioCommentAddResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Elapsed cost is measured against startedAt on the same AppInfo.timestamp clock; a start
        // of 2000 and a failure at 2125 give ascost "125".
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = code.toString()
        paramMap["errorMsg"] = "chid: $chid $message"
        paramMap["chid"] = chid
        paramMap["req_id"] = chid
        tracerRef.endChildSpan("span_as_req", code, paramMap)
        tracerRef.endTask(-1, paramMap)
        // The transport code is not in the exception, only in httpCode and the span status; the
        // caller sees only message.
        continuation.resumeWithException(Exception(message))
    }
    override fun onResponse(response: HttpResponse) {
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = response.httpCode.toString()
        paramMap["chid"] = chid
        paramMap["req_id"] = chid

        // Only status 200 reaches decoding; the non-200 path resumes with a NetworkException
        // holding the status code.
        if (response.httpCode != 200) {
            val code = response.httpCode
            paramMap["errorMsg"] = "HTTP error: $code"
            tracerRef.endChildSpan("span_as_req", code, paramMap)
            tracerRef.endTask(-1, paramMap)
            continuation.resumeWithException(NetworkException(code, "HTTP error: $code"))
            return
        }
        val jsonStr = response.jsonData.toString()
        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(AIStudioCommentAddResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            paramMap["errorMsg"] = "Parse error: ${e.message}"
            tracerRef.endChildSpan("span_as_req", response.httpCode,paramMap)
            // The task result is -1 here, and the caller gets an exception.
            tracerRef.endTask(-1, paramMap)
            continuation.resumeWithException(e)
            return
        }
        paramMap["result_msg"] = result.msg.toString()

        // The span reports -1 only for a decoded code of -1, while the task ends with 0. A
        // business failure therefore shows on the span but not on the task.
        tracerRef.endChildSpan("span_as_req",
            if (result.code == -1) {
                -1
            } else {
                0
            },  paramMap)
        tracerRef.endTask(0, paramMap)

        continuation.resume(result)
    }

}
