/*
 * Completes one suspended ShareCreate request for the POST sender, ending the trace spans that
 * shareCreateRequest started before sending. The caller's params map is shared and filled in
 * further here, so its start-time keys such as path and as_type reach the tracer together with the
 * outcome. onFailure and onResponse each end the "span_as_req" child span and then the task before
 * resuming the continuation. Only a 200 status with a body that decodes resumes normally; every
 * other path resumes with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import trace.Tracer
import app.network2.AppInfo
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HTTP 回调 - POST_AS + ShareCreate
 */
class ShareCreatePostCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Cost is measured from the caller's startTime: a startTime of 2000 with a timestamp of
        // 2040 here records "40".
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = "$code"
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        // The transport error code doubles as the span status; the task result is fixed at -1.
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // Exception(message) keeps a null message as null; the request function later prints it as
        // "null".
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = "${response.httpCode}"
        params["chid"] = requestId
        params["req_id"] = requestId

        // 检查 HTTP 码
        if (response.httpCode != 200) {
            // Every status other than 200 fails here, even 201 or 204, and the body is left
            // undecoded.
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        // 解析响应
        val jsonStr = response.jsonData.toString()
        // A decode failure ends the task with -1, like the transport and HTTP status failures,
        // and the caller sees an exception.
        val aiStudioResponse = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                AIStudioShareCreateResponse.serializer(),
                jsonStr
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioResponse.msg.toString()
        // Span status is -1 only for a body code of -1; codes such as 0 or 3 end the span with 0.
        tracer.endChildSpan("span_as_req", if (aiStudioResponse.code == -1) -1 else 0, params)
        // A decoded body always ends the task with 0, whatever the server code, so a code of -1
        // still counts as a finished task.
        tracer.endTask(0, params)

        // The decoded object is an AIStudioShareCreateResponse, so the cast in shareCreateRequest
        // succeeds.
        continuation.resume(aiStudioResponse)
    }
}
