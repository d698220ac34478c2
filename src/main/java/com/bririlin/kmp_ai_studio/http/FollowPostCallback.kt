/*
 * Resolves a suspended coroutine from an HttpCallback2 outcome by decoding the body into a
 * FollowResponse. Each branch fills the shared params map with elapsed time, HTTP code and chid,
 * then ends the "span_as_req" child span before the tracer task, and resumes the continuation
 * last, so tracing is finished when the caller continues. Failures of transport, status or
 * decoding report task code -1, and a decoded body reports 0.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

/**
 * The caller keeps a reference to params, and the entries written here stay in that map.
 */
internal class FollowPostCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        // The elapsed time is the current AppInfo timestamp minus startTime, in the same unit as
        // that timestamp.
        val cost = AppInfo.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = AppInfo.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200 fails here, before the body is read, with
        // NetworkException(code, message).
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }
        val jsonObject = response.jsonData.toString()
        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                FollowResponse.serializer(), jsonObject
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // For example, result.code -1 marks the span -1, but any other code, such as 0 or 7, marks
        // it 0. In both cases the task ends with 0.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        tracer.endTask(0, params)
        continuation.resume(result)
    }
}
