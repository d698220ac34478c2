/*
 * Receives the completion of one asynchronous HTTP request, records its outcome into the span
 * parameter map, closes the request span and trace task, and resumes the waiting coroutine. A
 * non-200 status resumes with NetworkException, a transport failure with a plain Exception, and a
 * 200 body is decoded into RecommendListResponse and resumed as the result. Each path resumes the
 * continuation once and then returns, since resuming the same continuation twice throws.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2 as HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer

/**
 * params is the caller's map instance and is written into in place; startTime is compared against
 * AppInfo.timestamp, so it must come from the same clock.
 */
class RecommendFetchAltCallback(
    val reqId: String,
    val tracer: Tracer,
    val params: MutableMap<String?, String>,
    val startTime: Long,
    val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback {
    override fun onFailure(code: Int, message: String?) {
        // Cost is the current timestamp minus startTime, e.g. 1350 - 1000 is stored as "350".
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $reqId $message"
        params["chid"] = reqId
        params["req_id"] = reqId
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // Resumes with a plain Exception carrying the message, so only non-200 statuses reach the
        // caller as NetworkException.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = reqId
        params["req_id"] = reqId

        // Any status other than exactly 200, including other 2xx codes, is treated as failure and
        // passed as the span result code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        // 直接从响应文本解析为强类型 RecommendListResponse
        val jsonText = response.jsonData.toString()
        // Decode errors are caught so the span and task are still closed before the coroutine
        // resumes.
        val recommendResponse = try {
            ServiceLazyHolder.getPrimaryStore().decode(
                RecommendListResponse.serializer(),
                jsonText
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the task with -1 and resumes with the decode exception.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = recommendResponse.msg.toString()
        // The span gets -1 only when the body's code is -1, otherwise 0 (a body code of 500 gives
        // 0), while the task always ends with 0 on this path.
        tracer.endChildSpan("span_as_req", if (recommendResponse.code == -1) -1 else 0, params)
        tracer.endTask(0, params)
        continuation.resume(recommendResponse)
    }
}
