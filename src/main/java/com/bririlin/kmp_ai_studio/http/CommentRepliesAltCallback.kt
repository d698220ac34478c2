/*
 * Turns an HttpCallback2 result into a resumed coroutine. Each callback records the elapsed time,
 * the HTTP code and the request id into the shared params map, then closes the "span_as_req" child
 * span and the tracer task, and then resumes the continuation once. Transport failures, non-200
 * codes and parse failures resume with an exception and end the task with -1. A decoded
 * CommentQueryResponse resumes successfully and ends the task with 0.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

/**
 * 评论回复回调2（GET请求）
 */
internal class CommentRepliesAltCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        val cost = AppInfo.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)

        // A null message gives an exception with no message, while errorMsg above reads "chid:
        // <id> null".
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = AppInfo.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // Only exactly 200 counts as success. For 404 the span ends with status 404, and the
        // caller gets NetworkException(404, "HTTP error: 404").
        if (response.httpCode != 200) {
            val errorMsg = "HTTP error: ${response.httpCode}"
            params["errorMsg"] = errorMsg
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)

            continuation.resumeWithException(NetworkException(response.httpCode, errorMsg))
            return
        }

        val rspStr = response.jsonData.toString()
        val commentResponse: AIStudioResponse
        try {
            commentResponse = ServiceLazyHolder.primaryStore.decodeFromString(CommentQueryResponse.serializer(), rspStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)

            // The decoding exception itself is passed on and is not wrapped in NetworkException.
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = commentResponse.msg.toString()
        // A body code of -1 marks only the span as failed. The task still ends with 0 and the
        // response is returned, so callers must check code themselves.
        tracer.endChildSpan(
            "span_as_req",
            if (commentResponse.code == -1) -1 else 0,
            params
        )
        tracer.endTask(0, params)

        continuation.resumeWith(Result.success(commentResponse))
    }
}
