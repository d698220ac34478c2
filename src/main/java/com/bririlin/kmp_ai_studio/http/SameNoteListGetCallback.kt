/*
 * Completes a suspended same-note-list request from HTTP callbacks. On every path it writes
 * elapsed time, HTTP code and chid (also stored as req_id) into the shared spanParams map. It then
 * ends the span_as_req child span and the tracer task, and resumes the continuation exactly once.
 * Only a 200 response is decoded as SameNoteListResponse; transport failures and other codes
 * resume with an exception.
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

class SameNoteListGetCallback(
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
        // Elapsed time is AppInfo.timestamp minus startTime, so both must come from the same
        // clock; for example 1500 - 1200 is stored as "300".
        val ascost = (AppInfo.timestamp - startTime).toString()
        spanParams["ascost"] = ascost
        spanParams["httpCode"] = httpCode.toString()
        // A null msg is printed as the text null, both here and in the thrown Exception.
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

        // Only exactly 200 counts as success: a 204, for instance, ends the task with -1 and
        // resumes with a NetworkException carrying 204.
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
            // Returning here keeps the decode path below from resuming the continuation a second
            // time.
            return
        }
        val json = response.jsonData.toString()
        val callbackResponse: AIStudioResponse = try {
            // Only an Exception from decoding is caught here; the task ends with -1 and the caller
            // receives the exception.
            ServiceLazyHolder.primaryStore.decodeFromString(SameNoteListResponse.serializer(), json)
        } catch (e: Exception) {
            spanParams["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(e)
            return
        }
        spanParams["result_msg"] = callbackResponse.msg.toString()

        // A decoded body with code -1 marks only the child span as -1. The task still ends with 0,
        // and the response is handed to the caller rather than thrown, so callers must check code
        // themselves.
        tracer.endChildSpan("span_as_req", if (callbackResponse.code == -1) -1 else 0, spanParams)
        tracer.endTask(0, spanParams)
        continuation.resume(callbackResponse)
    }
}
