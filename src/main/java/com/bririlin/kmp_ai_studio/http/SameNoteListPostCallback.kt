/*
 * Bridges an HTTP callback into a suspended same-note-list request. Every outcome fills spanParams
 * with elapsed time, HTTP code and chid (repeated as req_id), closes the span_as_req child span
 * and the tracer task, and then resumes the continuation once. A 200 body is decoded as
 * SameNoteListResponse. Transport failures, non-200 codes and decode errors resume with an
 * exception instead.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SameNoteListResponse
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SameNoteListPostCallback(
    val chid: String,
    val tracer: Tracer,
    val spanParams: MutableMap<String, String>,
    val startTime: Long,
    val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(
        httpCode: Int,
        msg: String?
    ) {
        // AppInfo.timestamp and startTime must share a clock; for example 2000 - 1750 is recorded
        // as "250".
        val ascost = (AppInfo.timestamp - startTime).toString()
        spanParams["ascost"] = ascost
        spanParams["httpCode"] = httpCode.toString()
        // The error text prefixes the chid, and a null msg appears as the text null.
        spanParams["errorMsg"] = "chid: $chid $msg"
        spanParams["chid"] = chid
        spanParams["req_id"] = chid
        tracer.endChildSpan("span_as_req", httpCode, spanParams)
        tracer.endTask(-1, spanParams)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = (AppInfo.timestamp - startTime).toString()
        spanParams["ascost"] = ascost
        spanParams["httpCode"] = response.httpCode.toString()
        spanParams["chid"] = chid
        spanParams["req_id"] = chid
        // Any code other than 200, such as 302, ends the task with -1 and fails the continuation
        // with a NetworkException carrying that code.
        if (response.httpCode != 200) {
            spanParams["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
        } else {
            // The if/else, together with the return inside the catch, ensures the continuation is
            // resumed only once per response.
            val json = response.jsonData.toString()
            val callbackResponse: AIStudioResponse = try {
                // Only a parse failure resumes with the exception, and the task ends with -1,
                // like the HTTP-error paths.
                ServiceLazyHolder.primaryStore.decodeFromString(SameNoteListResponse.serializer(), json)
            } catch (e: Exception) {
                spanParams["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
                tracer.endTask(-1, spanParams)
                continuation.resumeWithException(e)
                return
            }
            spanParams["result_msg"] = callbackResponse.msg.toString()
            // A body code of -1 marks only the child span as failed. The task still ends with 0,
            // and the caller receives the response object rather than an exception.
            tracer.endChildSpan("span_as_req", if (callbackResponse.code == -1) -1 else 0, spanParams)
            tracer.endTask(0, spanParams)
            continuation.resume(callbackResponse)
        }
    }
}
