/*
 * Handles the reply to a topic-list request that was sent as a retry. It records the cost and
 * status into the shared params map, ends the span_as_req span and the trace, and resumes the
 * waiting coroutine. A decoded TopicList resumes it normally. A transport failure, a non-200
 * status or a decoding error resumes it with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TopicList
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 话题列表请求回调
 */
class TopicsFetchRetryCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        // Cost is the current timestamp minus startTime, stored as text. For example, 5000 minus
        // 4700 gives "300".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endSpan("span_as_req", code, params)
        tracer.endTrace(-1, params)
        // msg may be null, in which case the Exception carries no message and errorMsg ends with
        // "null".
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // A non-200 status skips decoding entirely and passes the status to both the span and the
        // NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req", response.httpCode, params)
            tracer.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val aiResponse: AIStudioResponse = try {
            // Decoding works on the string form of jsonData, and any Exception it throws is caught
            // below and routed to the failure path.
            ServiceLazyHolder.primaryStore.decodeFromString(
                TopicList.serializer(),
                response.jsonData.toString()
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the trace with -1 and resumes with the exception, so the
            // caller sees an error.
            tracer.endTrace(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = aiResponse.msg.toString()
        // The span status is -1 for a body code of -1 and 0 for any other code, but the trace is
        // closed with 0 on every decoded reply.
        tracer.endSpan("span_as_req", if (aiResponse.code == -1) -1 else 0, params)
        tracer.endTrace(0, params)
        continuation.resume(aiResponse)
    }
}
