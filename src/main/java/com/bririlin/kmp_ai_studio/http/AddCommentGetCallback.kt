/*
 * Completes a non-POST add-comment request. On every outcome it writes the elapsed cost, status
 * and chid into the shared trace map, closes the span_as_req child span and the trace task, then
 * resumes the suspended coroutine once. A transport failure, a status other than 200 or a decode
 * failure resumes with an exception and ends the task with -1. A decoded body resumes with the
 * result and ends the task with 0.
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
 * 添加评论非 POST 请求的回调：把耗时、HTTP 状态与结果记录到 trace，并恢复挂起的协程。
 */
class AddCommentGetCallback(
    private val chid: String,
    private val tracerRef: Tracer,
    private val paramMap: MutableMap<String, Any?>,
    private val startedAt: Long,
    private val continuation: CancellableContinuation<AIStudioCommentAddResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // ascost is the difference of two AppInfo.timestamp readings; startedAt 1000 and a
        // callback at 1350 give "350".
        val maxCost = AppInfo.timestamp - startedAt
        paramMap["ascost"] = maxCost.toString()
        paramMap["httpCode"] = code.toString()
        // A null message is interpolated as "null", giving e.g. "chid: r1 null", and
        // Exception(null) then carries no message.
        paramMap["errorMsg"] = "chid: $chid ${message}"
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

        // Only 200 counts as success; 204 or 304 also take this error path.
        if (response.httpCode != 200) {
            paramMap["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracerRef.endChildSpan("span_as_req", response.httpCode, paramMap)
            tracerRef.endTask(-1, paramMap)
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
            paramMap["errorMsg"] = "Parse error: ${e.message}"
            tracerRef.endChildSpan("span_as_req", response.httpCode, paramMap)
            // This path ends the task with -1 but still ends the span with the HTTP status, so the
            // span shows the decode failure only through errorMsg.
            tracerRef.endTask(-1, paramMap)
            continuation.resumeWithException(e)
            return
        }
        paramMap["result_msg"] = result.msg.toString()

        // The span code only separates a business code of -1 from everything else, so code 5 maps
        // to 0. The task below ends with 0 either way.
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
