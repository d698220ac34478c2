/*
 * Closes the trace of one consume request and resumes the coroutine waiting on it, following the
 * same steps as SpecialEffectConsumeCallback. Transport failures and non-200 statuses end the span
 * and the task with error codes and resume with an exception. A 200 body is decoded with the
 * primary store's JSON and returned; if decoding fails, the parse exception is passed into the
 * coroutine instead.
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

class SpecialEffectConsumeRetryCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * The transport code goes straight to endChildSpan, and a null message is kept as is, so the
     * exception carries no message while errorMsg reads chid: followed by the id and null.
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only exactly 200 counts as success, so 201 or 204 also resume with a NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }
        // jsonData is converted to its toString form before decoding, and the decoder parses that
        // text.
        val jsonString = response.jsonData.toString()

        val consumeResponse = try {
            val json = ServiceLazyHolder.getPrimaryStore()
            json.decodeFromString(SpecialEffectConsumeResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // Parse errors end the task with -1 while the span keeps the HTTP status, here always
            // 200.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = consumeResponse.msg.toString()
        tracer.endChildSpan("span_as_req",
            if (consumeResponse.code == -1) -1 else 0,  params)
        tracer.endTask(0, params)
        continuation.resume(consumeResponse)
    }
}
