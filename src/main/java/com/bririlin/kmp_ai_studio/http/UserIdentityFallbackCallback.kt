/*
 * Completes a suspended user identity request from the HTTP client's callback. Each path first
 * writes elapsed time, HTTP code and chid into the trace map shared with the requester, then ends
 * the "span_as_req" child span and the trace task, and only then resumes the continuation, so
 * tracing is closed before the caller continues. Transport failure, a non-200 status and a JSON
 * parse error all resume with an exception; otherwise the decoded UserIdentityResponse is the
 * result.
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

internal class UserIdentityFallbackCallback(
    private val chid: String,
    private val tracer: Tracer,
    private var traceMap: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(httpCode: Int, errorMessage: String?) {
        // Example: a startTime of 1200 and a current timestamp of 1500 record an ascost of 300.
        traceMap["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        traceMap["httpCode"] = httpCode.toString()
        traceMap["errorMsg"] = "chid: $chid $errorMessage"
        traceMap["chid"] = chid
        traceMap["req_id"] = chid

        tracer.endChildSpan("span_as_req", httpCode, traceMap)
        tracer.endTask(-1, traceMap)
        // A null errorMessage produces an Exception whose message is null.
        continuation.resumeWithException(Exception(errorMessage))
    }

    override fun onResponse(response: HttpResponse) {
        traceMap["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        traceMap["httpCode"] = response.httpCode.toString()
        traceMap["chid"] = chid
        traceMap["req_id"] = chid

        // Any status other than exactly 200, other 2xx codes included, is treated as a failure.
        if (response.httpCode != 200) {
            traceMap["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, traceMap)
            tracer.endTask(-1, traceMap)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonData = response.jsonData.toString()
        val parsedData = try {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(UserIdentityResponse.serializer(), jsonData)
        } catch (e: Exception) {
            traceMap["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, traceMap)
            // The task ends with -1 on a parse error, and the coroutine resumes with the exception.
            tracer.endTask(-1, traceMap)

            continuation.resumeWithException(e)
            return
        }

        traceMap["result_msg"] = parsedData.msg.toString()

        // Only a response code of -1 marks the span as -1; any other code, such as 5, gives 0, and
        // the task itself ends with 0 either way.
        val ascode = if (parsedData.code == -1) -1 else 0
        tracer.endChildSpan("span_as_req", ascode, traceMap)
        tracer.endTask(0, traceMap)

        continuation.resume(parsedData)
    }
}
