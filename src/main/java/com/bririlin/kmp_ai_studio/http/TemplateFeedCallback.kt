/*
 * Completes a traced AI Studio request for a suspended caller. The HTTP client invokes onFailure
 * or onResponse, and each one writes cost, HTTP code and ids into the shared params map, closes
 * the span_as_req child span and the task, and then resumes the continuation. Transport failures,
 * non-200 statuses and decode failures resume with an exception, and a decoded body resumes
 * normally.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponseSchema
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import trace.Tracer

internal class TemplateFeedCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // The cost is the elapsed time in AppInfo.getTimestamp units. For example, a start of 1000
        // and a current value of 1250 give "250".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // A null message is written as "null", as in "chid: abc null".
        params["errorMsg"] = "chid: ${chid} ${message}"
        params["chid"] = chid
        params["req_id"] = chid

        tracer.endChildSpan("span_as_req", code, params)
        // Task ends with -1 for transport, HTTP and parse errors.
        tracer.endTask(-1, params)

        (continuation as kotlin.coroutines.Continuation<String?>)
                .resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // 验证 HTTP 状态码
        if (response.httpCode != 200) {
            val error = "HTTP error: ${response.httpCode}"

            params["errorMsg"] = error

            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)

            // This resumes with a NetworkException that carries the status, so a 404 gives the
            // message "HTTP error: 404".
            continuation.resumeWithException(
                NetworkException(response.httpCode, error)
            )
            return
        }

        val jsonData = response.jsonData.toString()
        // 解析响应数据
        val aiStudioResponse = try {
            // The body text is decoded with primaryStore using the AIStudioResponseSchema
            // serializer.
            ServiceLazyHolder.primaryStore.decodeFromString<AIStudioResponse>(AIStudioResponseSchema.serializer(), jsonData)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"

            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)

            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioResponse.msg.toString()

        // A body code of -1 marks the span -1, and any other code, such as 0 or 5, marks it 0.
        val statusCode = if(aiStudioResponse.code == -1) -1 else 0

        tracer.endChildSpan("span_as_req", statusCode, params)

        // The task ends with 0 even when the body code is -1, so only the span records that
        // result.
        tracer.endTask(0, params)

        continuation.resume(aiStudioResponse)
    }
}
