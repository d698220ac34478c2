/*
 * Resumes a suspended comment request once the HTTP layer reports back. The request id, elapsed
 * cost and HTTP code are recorded into the caller's trace params, and then span_as_req and the
 * task are closed. After that, the continuation gets either the decoded
 * AIStudioCommentAddResponse, for a 200 with a parsable body, or an exception for a failure, a
 * non-200 code or a parse error.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CancelLikeCommentCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // Elapsed time is measured from startTime with AppInfo's clock. All writes go straight
        // into the map passed at construction.
        val cost = (AppInfo.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = code.toString()
        // With a null message and chid r1, this records "chid: r1 null".
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = (AppInfo.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
        } else {
            val jsonString = response.jsonData.toString()
            val baseResponse = try {
                ServiceLazyHolder.primaryStore.decodeFromString(AIStudioCommentAddResponse.serializer(), jsonString)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                // Returning here matters because a CancellableContinuation resumed twice throws.
                return
            }
            params["result_msg"] = baseResponse.msg.toString()
            // The span reflects the body's code (-1 stays -1, any other becomes 0), whereas the
            // task always ends with 0 on this path and with -1 on every error path.
            tracer.endChildSpan("span_as_req", if (baseResponse.code == -1) -1 else 0, params)
            tracer.endTask(0, params)
            continuation.resume(baseResponse)
        }
    }
}
