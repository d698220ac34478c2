/*
 * Turns one asynchronous HTTP call into the result of a suspended coroutine, and
 * reqCreditTriggerContinuation uses it when the request config says POST. Each path writes timing,
 * status and request id into the caller's trace map, closes the "span_as_req" child span, ends the
 * task and then resumes the continuation. The continuation fails on transport errors, non-200
 * statuses or undecodable bodies.
 */
package com.bririlin.kmp_ai_studio.credit

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreditTriggerPostCallback(
    private val reqId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>,
) : HttpCallback2 {
    /**
     * Transport failure: code serves as the span status, the task ends with -1, and the coroutine
     * fails with an Exception whose message is msg.
     */
    override fun onFailure(
        code: Int,
        msg: String?,
    ) {
        // ascost is the AppInfo.timestamp elapsed since startTime, which the caller read from the
        // same clock.
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $reqId $msg"
        params["chid"] = reqId
        params["req_id"] = reqId
        tracer.endChildSpan(
            "span_as_req",
            code,
            params,
        )
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = reqId
        params["req_id"] = reqId
        // Any status but 200, even 204, fails the coroutine with a NetworkException carrying that
        // status.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan(
                "span_as_req",
                response.httpCode,
                params,
            )
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val responseData =
            try {
                ServiceLazyHolder.primaryStore.decodeFromString(ASCreditResultResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan(
                    "span_as_req",
                    response.httpCode,
                    params,
                )
                // A decode failure ends the task with errorCode -1, like the HTTP failure
                // paths.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
        params["result_msg"] = responseData.msg.toString()
        // The span status is -1 only when the body code is exactly -1; for example, code 1001
        // gives 0. The task ends with 0 either way, which leaves business errors to the caller.
        tracer.endChildSpan(
            "span_as_req",
                if (responseData.code == -1) {
                    -1
                } else {
                    0
                },
            params,
        )
        tracer.endTask(0, params)
        continuation.resume(responseData)
    }
}
