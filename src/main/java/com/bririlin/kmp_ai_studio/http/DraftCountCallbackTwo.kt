/*
 * Resolves a suspended draft-count request from the HTTP layer's callback, returning either the
 * decoded response or an exception through the continuation. Both callbacks share the same
 * sequence. They fill params with elapsed time, HTTP code and the request id under both "chid" and
 * "req_id", then close the "span_as_req" child span before ending the task, and resume the
 * continuation last. Each path resumes exactly once and returns right after.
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
class DraftCountCallbackTwo(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioResponse>
): HttpCallback2 {
    /**
     * 处理草稿数量接口请求失败。
     *
     * Args:
     * - code: HTTP 状态码或底层错误码。
     * - message: 失败原因描述。
     */
    override fun onFailure(code: Int, message: String?) {
        val httpCode = code
        // The cost is measured from startTime to the callback time, so a request started at 500
        // that fails at 800 records ascost "300".
        val rspTime = AppInfo.getTimestamp() - startTime

        params["ascost"] = rspTime.toString()
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: ${requestId} ${message}"
        params["chid"] = requestId
        params["req_id"] = requestId

        tracer.endChildSpan("span_as_req", httpCode, params)
        // A transport failure ends the task with -1, while the child span keeps the raw failure
        // code.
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
        // A status of 200 is the only one parsed; any other value, for example 204 or 500, goes to
        // the else branch with no body read.
        when (response.httpCode) {
            200 -> {
                val json = response.jsonData.toString()
                // The try is used as an expression, so on success tmpResult holds the decoded
                // response and the catch branch leaves through its return.
                val tmpResult = try {
                    ServiceLazyHolder.getPrimaryStore().decodeFromString(
                        DraftCountResponse.serializer(),
                        json
                    )
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"

                    tracer.endChildSpan("span_as_req", response.httpCode, params)
                    // A decode failure ends the task with -1, and the caller receives the
                    // exception.
                    tracer.endTask(-1, params)
                    continuation.resumeWithException(e)
                    return
                }

                params["result_msg"] = tmpResult.msg.toString()

                // A decoded code of -1 gives the child span -1, and any other value, such as 0 or
                // 3, gives 0.
                val code = if (tmpResult.code == -1) -1 else 0
                tracer.endChildSpan("span_as_req", code, params)
                // The task is closed with 0 for every decoded body, even one whose code is -1.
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
