/*
 * Resolves a suspended SpaceListResponse request from an HTTP callback, using the same tracing and
 * outcome rules as SpaceItemListCallbackA. The elapsed time, the status and the request id are
 * written into the caller's params map. The "span_as_req" child span and then the task are ended,
 * in that order. Each callback path resumes the continuation once, with either a decoded body or
 * an exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import trace.Tracer

class SpaceItemListCallbackB(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val cont: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(errorCode: Int, errorMsg: String?) {
        val elapsed = AppInfo.getTimestamp() - startTime
        params["ascost"] = elapsed.toString()
        // On this path httpCode holds the transport errorCode, which also becomes the span status,
        // while the task ends with -1.
        params["httpCode"] = errorCode.toString()
        params["errorMsg"] = "chid: ${chid} ${errorMsg}"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan(
            "span_as_req",
            errorCode,
            params
        )
        tracer.endTask(-1, params)
        cont.resumeWithException(Exception(errorMsg))
    }

    override fun onResponse(httpResponse: HttpResponse) {
        val elapsed = AppInfo.getTimestamp() - startTime
        params["ascost"] = elapsed.toString()
        params["httpCode"] = httpResponse.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // 检查HTTP状态码
        if (httpResponse.httpCode == 200) {
            val jsonData = httpResponse.jsonData.toString()
            // If the body fails to decode, the task ends with -1 and the
            // caller is resumed with the decode exception.
            val responseObj = try {
                // Only Exception is caught here. A parse failure keeps the HTTP status 200 as the
                // span status but ends the task with -1.
                ServiceLazyHolder.getPrimaryStore().decodeFromString(SpaceListResponse.serializer(), jsonData)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", httpResponse.httpCode, params)
                tracer.endTask(-1, params)
                cont.resumeWithException(e)
                return
            }
            params["result_msg"] = responseObj.msg.toString()
            // The span status is -1 only when the body's code is -1; any other code, such as 0 or
            // 500, marks the span 0. On this path the task always ends with 0.
            tracer.endChildSpan(
                "span_as_req",
                if (responseObj.code == -1) -1 else 0,
                params
            )
            tracer.endTask(0, params)
            cont.resume(responseObj)
        } else {
            // With no transport message available, errorMsg holds only the status; a 503, for
            // example, gives "HTTP error: 503" in both the trace and the NetworkException.
            params["errorMsg"] = "HTTP error: ${httpResponse.httpCode}"
            tracer.endChildSpan(
                "span_as_req",
                httpResponse.httpCode,
                params
            )
            tracer.endTask(-1, params)
            cont.resumeWithException(
                NetworkException(
                    httpResponse.httpCode,
                    "HTTP error: ${httpResponse.httpCode}"
                )
            )
        }
    }
}
