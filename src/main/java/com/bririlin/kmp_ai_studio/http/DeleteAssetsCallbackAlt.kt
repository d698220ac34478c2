/*
 * Handles a delete response the same way as DeleteAssetsCallback, with an identical body. It
 * decodes a 200 response as a DeleteListResponse, writes timing and status into the shared trace
 * map, closes the span_as_req child span and the trace task, and resumes the waiting
 * AIStudioResponse continuation with the body or with an exception. The caller must have started
 * the task and the child span under these names.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteAssetsCallbackAlt(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    /**
     * Always writes ascost, httpCode, chid and req_id before branching, so every end-of-span
     * report carries them.
     */
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only an exact 200 is decoded. Any other status resumes with a NetworkException that
        // carries that status.
        if (response.httpCode == 200) {
            val result: AIStudioResponse
            try {
                // If this throws, the span is closed with the HTTP code, the task ends with -1, and
                // the exception is rethrown into the coroutine.
                result = ServiceLazyHolder.primaryStore.decodeFromString(DeleteListResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, params)
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            // A body code of -1 marks the span -1. Any other body code, for example 2, is reported
            // as 0.
            val resultCode = if (result.code == -1) {
                -1
            } else {
                0
            }

            tracer.endChildSpan("span_as_req", resultCode, params)
            // The task ends with 0 for every decoded 200 response, whatever the body code, and the
            // body is passed on unchanged.
            tracer.endTask(0, params)
            continuation.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            // For a non-200 status such as 500, the span records 500 and the task records -1.
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        }
    }

    /**
     * Transport failures use the given code for both httpCode and the span's end code. The message
     * may be null, in which case the resumed Exception carries no message.
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
