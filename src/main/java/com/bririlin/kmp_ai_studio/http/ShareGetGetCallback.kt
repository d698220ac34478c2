/*
 * Completes one suspended ShareGet request sent with GET and records its outcome in the shared
 * trace. The params map, tracer, start time and continuation all come from whoever sent the
 * request and must already have an open "span_as_req" child span and task. Both onFailure and
 * onResponse fill in the map, end the child span, end the task and then resume the continuation.
 * Success means a 200 status and a body that decodes as AIStudioShareGetResponse; anything else
 * resumes with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import trace.Tracer
import app.network2.AppInfo
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HTTP 回调 - GET + ShareGet
 */
class ShareGetGetCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // ascost is the elapsed time since startTime: 500 and 720 give "220", in AppInfo.timestamp
        // units.
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = "$code"
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        // The transport code is the span status; the task is always ended with -1 on this path.
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // If message is null, the exception carries a null message.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = "${response.httpCode}"
        params["chid"] = requestId
        params["req_id"] = requestId

        if (response.httpCode != 200) {
            // Only 200 passes; any other status, including other 2xx codes, fails without reading
            // the body.
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonStr = response.jsonData.toString()
        // A decode failure ends the task with -1, like the transport and status failures, and the
        // continuation fails.
        val aiStudioResponse = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                AIStudioShareGetResponse.serializer(),
                jsonStr
            )
        } catch (e: Exception) {
            // The exception's own message goes into the log, and the same exception, not a
            // wrapper, reaches the caller.
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioResponse.msg.toString()
        // The span is marked -1 only when the body's code is exactly -1; any other value, such as
        // 0 or 2, gives 0.
        tracer.endChildSpan("span_as_req", if (aiStudioResponse.code == -1) -1 else 0, params)
        // The task ends with 0 for any decoded body, even one whose code is -1, so callers must
        // check the code themselves.
        tracer.endTask(0, params)

        // Resumed as the AIStudioResponse type the continuation expects, carrying an
        // AIStudioShareGetResponse.
        continuation.resume(aiStudioResponse)
    }
}
