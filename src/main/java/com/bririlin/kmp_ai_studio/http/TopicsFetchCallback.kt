/*
 * Receives the outcome of one topic-list HTTP request and closes the span_as_req span and its
 * trace with cost and status fields. It then resumes a suspended coroutine with the decoded
 * TopicList or with an exception. Both methods write into the params map they were given, so the
 * map ends up holding the caller's fields plus the ones added here. Each path resumes the
 * continuation once and then returns.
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

class TopicsFetchCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        // ascost is the time elapsed since startTime, so a start of 1000 and a current time of
        // 1240 give "240".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endSpan("span_as_req", code, params)
        tracer.endTrace(-1, params)
        // A transport failure resumes with a plain Exception carrying msg, not a NetworkException,
        // so callers can tell it apart from a non-200 reply.
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only status 200 counts as success. Any other status, such as 204 or 302, ends the span
        // and the trace as errors before any parsing.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req", response.httpCode, params)
            tracer.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val aiResponse: AIStudioResponse = try {
            // The body is decoded from the string form of jsonData with the TopicList serializer,
            // and the result is used as the AIStudioResponse.
            ServiceLazyHolder.primaryStore.decodeFromString(
                TopicList.serializer(),
                response.jsonData.toString()
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endSpan("span_as_req", response.httpCode, params)
            // The trace ends with -1 here because parsing failed, like the -1 used for HTTP
            // failures; only the span carries the HTTP code.
            tracer.endTrace(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = aiResponse.msg.toString()
        // The span reports -1 only when the body's own code is -1, while the trace ends with 0 for
        // every decoded reply. For example, a body code of 500 still gives span status 0.
        tracer.endSpan("span_as_req", if (aiResponse.code == -1) -1 else 0, params)
        tracer.endTrace(0, params)
        continuation.resume(aiResponse)
    }
}
