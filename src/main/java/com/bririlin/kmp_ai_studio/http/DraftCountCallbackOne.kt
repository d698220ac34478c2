/*
 * Converts the outcome of one asynchronous draft-count HTTP request into either a resumed
 * coroutine value or an exception, and closes tracing for that request along the way. Every path
 * first writes timing and request ids into the shared params map, then ends the "span_as_req"
 * child span, then ends the task, and only after that resumes the continuation. The tracer
 * therefore receives the finished params before the suspended caller continues.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 草稿数量统计回调。
 * 负责在异步网络请求返回后解析草稿数量响应，并同步更新 Tracer 的结束状态。
 *
 * Args:
 * - requestId: 请求 ID，用于埋点关联。
 * - tracer: 追踪器对象，用于记录子 Span 和任务结束。
 * - params: 埋点上下文信息。
 * - startTime: 请求发起时间戳。
 * - continuation: 协程续体，用于返回草稿数量接口解析结果或异常。
 */
class DraftCountCallbackOne(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioResponse>
): HttpCallback2{
    /**
     * 处理草稿数量接口请求失败。
     *
     * Args:
     * - code: HTTP 状态码或底层错误码。
     * - message: 失败原因描述。
     */
    override fun onFailure(code: Int, message: String?) {
        val httpCode = code
        // Elapsed time is the current AppInfo timestamp minus startTime, stored as text; for
        // example, startTime 1000 and a timestamp of 1250 give ascost "250".
        val rspTime = AppInfo.getTimestamp() - startTime
        params["ascost"] = rspTime.toString()
        params["httpCode"] = httpCode.toString()
        // A null message interpolates here as the text "null", and the exception thrown below then
        // carries a null message.
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        tracer.endChildSpan("span_as_req", httpCode, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    /**
     * 处理草稿数量接口请求成功响应。
     *
     * Args:
     * - response: 底层 HTTP 响应对象。
     */
    override fun onResponse(response: HttpResponse) {
        val rspTime = AppInfo.getTimestamp() - startTime
        params["ascost"] = rspTime.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        // Only status 200 is decoded; every other status, including other 2xx codes, becomes a
        // NetworkException.
        when (response.httpCode) {
            200 -> {
                val json = response.jsonData.toString()
                val tmpResult: AIStudioResponse
                try {
                    // The body is decoded as DraftCountResponse and held as the broader
                    // AIStudioResponse type that the continuation expects.
                    tmpResult = ServiceLazyHolder.getPrimaryStore().decodeFromString(
                        DraftCountResponse.serializer(),
                        json
                    )
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    tracer.endChildSpan("span_as_req", response.httpCode, params)
                    // A parse failure ends the task with -1 and the caller gets the
                    // exception.
                    tracer.endTask(-1, params)
                    continuation.resumeWithException(e)
                    return
                }
                params["result_msg"] = tmpResult.msg.toString()
                // Only a business code of exactly -1 marks the child span as failed; any other
                // code, such as 0 or 5, is reported as 0.
                val code = if (tmpResult.code == -1) -1 else 0
                tracer.endChildSpan("span_as_req", code, params)
                // The task ends with 0 even when the decoded code is -1; that case shows only in
                // the child span code and in result_msg.
                tracer.endTask(0, params)
                continuation.resume(tmpResult)
            }
            else -> {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
            }
        }
    }
}
