/*
 * Turns the callback result of an unfollow HTTP call into the outcome of a suspended coroutine
 * that waits for a FollowResponse, and closes its trace. Each path writes elapsed time, status and
 * chid into the shared params map, ends the "span_as_req" child span, ends the task, and only then
 * resumes the continuation once. A 200 reply is decoded from its JSON text; any other HTTP code
 * raises NetworkException, and a transport failure raises a plain Exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 其他方法回调
 */
class UnfollowOtherCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<FollowResponse>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        // 记录耗时
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode == 200) {
            val status = response.jsonData.toString()
            val data = try {
                ServiceLazyHolder.primaryStore.decodeFromString(FollowResponse.serializer(), status)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                // A parse failure ends the task with -1, only the child span carries the HTTP
                // code.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = data.msg.toString()
            // Only a business code of -1 marks the span as failed; a code of 1 still ends it with
            // 0, and the task ends with 0 either way.
            tracer.endChildSpan("span_as_req", if (data.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(data)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        }
    }

    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // A null message shows as "null" in this text.
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
