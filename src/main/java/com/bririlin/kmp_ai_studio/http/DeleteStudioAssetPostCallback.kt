/*
 * Turns the HTTP client's callback for a POST delete-asset call into the result of a suspended
 * coroutine. Every path stamps cost, status and the request id into the params map, closes the
 * "span_as_req" child span, closes the task and then resumes the continuation. Transport failures
 * and non-200 statuses raise an exception, and a body that fails to decode raises the decode
 * error. Any decoded body is returned to the caller.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteStudioAssetPostCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASDeleteListResponse>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        val endTime = AppInfo.getTimestamp()
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // A 204 or 302 lands here too, and the coroutine sees a NetworkException carrying that
        // status.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        } else {
            val jsonStr = response.jsonData.toString()
            val deleteResponse = try {
                // Decodes the text form of jsonData. On failure the span closes with the HTTP
                // status, which is 200 here.
                ServiceLazyHolder.primaryStore.decodeFromString(ASDeleteListResponse.serializer(), jsonStr)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                // A parse failure ends the task with -1, like HTTP and transport failures.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = deleteResponse.msg.toString()
            // A body with code -1 fails the span but not the task, and it is still resumed as a
            // normal result.
            tracer.endChildSpan("span_as_req", if (deleteResponse.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(deleteResponse)
        }
    }

    override fun onFailure(code: Int, message: String?) {
        val endTime = AppInfo.getTimestamp()
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = code.toString()
        // message may be null; the exception is then raised with a null message, while errorMsg
        // reads "chid: <id> null".
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
