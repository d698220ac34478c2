/*
 * Finishes one traced HTTP request and resumes the coroutine suspended on it. Each path records
 * the elapsed cost, HTTP code and chid into the shared params map, then ends the span_as_req child
 * span and the task. It resumes exactly once: with an exception on transport failure, a non-200
 * status or unparsable JSON, or otherwise with the decoded SpecialEffectConsumeResponse.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * params is written to directly rather than copied, so the map passed in ends up holding the final
 * trace fields.
 */
class SpecialEffectConsumeCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // ascost is the difference between two AppInfo timestamps; for example, a start of 1000
        // and a current value of 1350 give 350.
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // Each path resumes once and then returns, because a second resume on the same
        // continuation throws.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val jsonString = response.jsonData.toString()

        val resonse = try {
            val json = ServiceLazyHolder.getPrimaryStore()
            json.decodeFromString(SpecialEffectConsumeResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the task with -1, and the coroutine resumes with the exception.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = resonse.msg.toString()
        tracer.endChildSpan("span_as_req",
            if (resonse.code == -1) -1 else 0,  params)
        tracer.endTask(0, params)
        continuation.resume(resonse)
    }
}
