/*
 * Bridges an HTTP callback to a suspended coroutine, and reqCreditTriggerContinuation uses it when
 * the request config's method is not POST, on the getJsonAsync path. onFailure and onResponse both
 * fill the shared trace map, close "span_as_req" and end the trace task before they resume, so the
 * trace is complete before the caller continues.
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

class CreditTriggerRequestCallback(
    private val reqId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>,
) : HttpCallback2 {
    override fun onFailure(
        code: Int,
        msg: String?,
    ) {
        // Each path overwrites ascost, httpCode, chid and req_id in the map the caller passed in,
        // so the final report also carries the keys set when the span opened.
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        // A null msg shows up as the text "null" after the request id.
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

        // Only a 200 reaches decoding. The body's JSON is turned back into text with toString and
        // decoded with the primaryStore format, and any exception from that goes to the catch.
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
                // A decode failure ends the task with -1, like HTTP failures.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }

        params["result_msg"] = responseData.msg.toString()
        tracer.endChildSpan(
            "span_as_req",
                if (responseData.code == -1) {
                    -1
                } else {
                    0
                },
            params,
        )
        // The task ends with 0 for every decoded body, even one whose code is -1; only the span
        // records that -1.
        tracer.endTask(0, params)
        continuation.resume(responseData)
    }
}
