/*
 * Turns an HttpCallback2 result for a cancel-like reply request into the outcome of a suspended
 * coroutine. Both methods first write ascost, httpCode, chid and req_id into the params map they
 * share with the caller. They then close the span_as_req child span, end the trace task, and
 * resume the continuation once, either with a decoded AIStudioCommentAddResponse or with an
 * exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.RequestUtils
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 取消回复点赞回调
 */
class CancelLikeReplyCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * On a transport failure the span is closed with the given code and the task with -1, and the
     * caller gets a plain Exception carrying the message.
     */
    override fun onFailure(code: Int, message: String?) {
        // Cost is the difference of two timestamps; startTime 1000 and a current time of 1250 give
        // "250".
        val ascost = (RequestUtils.getTimestamp() - startTime).toString()
        params["ascost"] = ascost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = (RequestUtils.getTimestamp() - startTime).toString()
        params["ascost"] = ascost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only 200 bodies are decoded; any other status, such as 404, resumes with
        // NetworkException(404, "HTTP error: 404").
        if (response.httpCode == 200) {
            val jsonString = response.jsonData.toString()
            // 使用 kotlinx.serialization 解析响应
            val apiResponse = try {
                ServiceLazyHolder.getPrimaryStore().decode(AIStudioCommentAddResponse.serializer(), jsonString)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                // A parse failure ends the task with -1, and the caller receives the
                // exception.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = apiResponse.msg.toString()
            // A body with code -1 marks the child span -1, yet the task still ends with 0 and the
            // response is returned as a value, not thrown.
            tracer.endChildSpan("span_as_req", if (apiResponse.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(apiResponse)
        } else {
            val errorMsg = "HTTP error: ${response.httpCode}"
            params["errorMsg"] = errorMsg
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, errorMsg))
        }
    }
}
