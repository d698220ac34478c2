/*
 * Completes a traced AI Studio request by reporting its outcome to a tracer and resuming a
 * suspended caller. Both callback methods fill the shared params map with cost, HTTP code, chid
 * and req_id. They then end span_as_req and the task before resuming the continuation, so tracing
 * is closed before the caller continues. Failures of any kind resume with an exception, and a
 * decoded body resumes normally.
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

internal class TemplateFeedRetryCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // The cost is measured from startTime in AppInfo.getTimestamp units. A start of 500 and an
        // end of 800 store "300".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // The chid is prefixed to the failure message, and a null message shows as "null".
        params["errorMsg"] = "chid: ${chid} ${message}"
        params["chid"] = chid
        params["req_id"] = chid

        // The child span takes the failure code reported by the HTTP client, while the task always
        // gets -1.
        tracer.endChildSpan("span_as_req", code, params)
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

            continuation.resumeWithException(
                NetworkException(response.httpCode, error)
            )
            return
        }

        val jsonData = response.jsonData.toString()

        // 解析响应数据
        val aiStudioJSONResponse = try {
            // The whole body text goes through the AIStudioResponseSchema serializer, and any
            // exception is caught below.
            ServiceLazyHolder.primaryStore.decodeFromString<AIStudioResponse>(AIStudioResponseSchema.serializer(), jsonData)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // Parse errors end the task with -1, like transport and HTTP errors.
            tracer.endTask(-1, params)

            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioJSONResponse.msg.toString()

        // Only a body code of exactly -1 sets the span status to -1, and every other code maps to
        // 0.
        val statusCode = if(aiStudioJSONResponse.code == -1) -1 else 0

        tracer.endChildSpan("span_as_req", statusCode, params)

        // The task is closed with 0 regardless of the body code.
        tracer.endTask(0, params)

        // The caller receives the decoded response unchanged, so it is left to the caller to
        // interpret its code and msg.
        continuation.resume(aiStudioJSONResponse)
    }
}
