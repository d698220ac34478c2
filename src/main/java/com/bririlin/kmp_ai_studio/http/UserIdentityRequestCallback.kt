/*
 * Bridges the HTTP client's callback for a user identity request back into a suspended coroutine.
 * The requester supplies chid, tracer, a mutable trace map, the start timestamp and the
 * continuation. Whichever callback fires fills the map with cost, HTTP code and chid, closes the
 * "span_as_req" child span and the trace task, and resumes the continuation as its last step. A
 * decoded UserIdentityResponse is returned on HTTP 200 with valid JSON; every other outcome fails
 * the coroutine.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer

internal class UserIdentityRequestCallback(
    private val chid: String,
    private val tracer: Tracer,
    private var traceMap: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(httpCode: Int, errorMessage: String?) {
        // Cost is the difference between the current timestamp and the start timestamp taken
        // before the request was sent.
        traceMap["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        traceMap["httpCode"] = httpCode.toString()
        // The error text is prefixed with the chid, so a timeout on chid abc is recorded as "chid:
        // abc timeout".
        traceMap["errorMsg"] = "chid: $chid $errorMessage"
        traceMap["chid"] = chid
        traceMap["req_id"] = chid

        tracer.endChildSpan("span_as_req", httpCode, traceMap)
        // Transport failure ends the task with -1, like a parse failure below.
        tracer.endTask(-1, traceMap)

        continuation.resumeWithException(Exception(errorMessage))
    }

    override fun onResponse(response: HttpResponse) {
        traceMap["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        traceMap["httpCode"] = response.httpCode.toString()
        traceMap["chid"] = chid
        traceMap["req_id"] = chid

        if (response.httpCode != 200) {
            traceMap["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, traceMap)
            tracer.endTask(-1, traceMap)
            // A non-200 status fails with NetworkException holding the status code, unlike the
            // plain Exception used for a transport failure.
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        // The response's jsonData is turned into a string and decoded with the primary store's
        // UserIdentityResponse serializer.
        val json = response.jsonData.toString()
        val parsedData = try {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(UserIdentityResponse.serializer(), json)
        } catch (e: Exception) {
            traceMap["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, traceMap)
            // The task ends with -1 here, and the coroutine fails with the parse exception.
            tracer.endTask(-1, traceMap)

            continuation.resumeWithException(e)
            return
        }
        traceMap["result_msg"] = parsedData.msg.toString()

        // Example: code -1 ends the span with -1, while code 0 or 3 ends it with 0; the task ends
        // with 0 regardless.
        val ascode = if (parsedData.code == -1) -1 else 0
        tracer.endChildSpan("span_as_req", ascode, traceMap)
        tracer.endTask(0, traceMap)

        continuation.resume(parsedData)
    }
}
