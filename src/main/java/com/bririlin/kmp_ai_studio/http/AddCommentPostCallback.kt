/*
 * Completes a POST add-comment request with the same trace and resume steps as the non-POST
 * callback. Each path records ascost, httpCode, chid and req_id in the map it shares with
 * addComment, ends span_as_req and the task, and resumes the continuation once. A
 * CancellableContinuation accepts a single resume, so each branch returns right after resuming.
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
 * 添加评论 POST 请求的回调：把耗时、HTTP 状态与结果记录到 trace，并恢复挂起的协程。
 */
class AddCommentPostCallback(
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
        // The transport code is used as the span status. The coroutine gets a plain Exception,
        // which addComment turns into a code -1 response.
        paramMap["errorMsg"] = "chid: $chid $message"
        paramMap["chid"] = chid
        paramMap["req_id"] = chid
        tracerRef.endChildSpan("span_as_req", code, paramMap)
        tracerRef.endTask(-1, paramMap)
        continuation.resumeWithException(Exception(message))
    }
    override fun onResponse(response: HttpResponse) {
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = response.httpCode.toString()
        paramMap["chid"] = chid
        paramMap["req_id"] = chid

        // A non-200 status such as 500 ends the span with 500 and the task with -1, then resumes
        // with a NetworkException carrying that status.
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
            // A parse failure ends the task with -1, as the HTTP-error paths do.
            tracerRef.endTask(-1, paramMap)

            continuation.resumeWithException(e)
            return
        }
        // result_msg is written only after a successful decode; the error paths set errorMsg
        // instead.
        paramMap["result_msg"] = result.msg.toString()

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
