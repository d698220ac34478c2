/*
 * Completes a suspended request coroutine from HttpCallback2 events. onFailure and non-200
 * responses resume with an exception, while a 200 body is decoded through
 * ServiceLazyHolder.primaryStore and resumed as the value. Every path records ascost, httpCode,
 * chid and req_id in the caller-owned tags. It then ends span_as_req, then ends the task, and
 * resumes the continuation last.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

class AIStudioRequestCallbackV4(
    private val chid: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, Any?>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
): HttpCallback2 {
    override fun onFailure(
        errorCode: Int,
        errorMessage: String?
    ) {
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = errorCode.toString()
        tags["errorMsg"] = "chid: $chid $errorMessage"

        tags["chid"] = chid
        tags["req_id"] = chid
        tracer.endChildSpan("span_as_req", errorCode, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(errorMessage))
    }

    /**
     * The timing and identity tags are written before branching, so both error and success traces
     * carry them.
     */
    override fun onResponse(response: HttpResponse) {
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = "${response.httpCode}"
        tags["chid"] = chid
        tags["req_id"] = chid
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        } else {
            val responseData = try {
                // jsonData is turned into a string and then decoded; any Exception raised during
                // decoding is caught, not only serialization errors.
                ServiceLazyHolder.primaryStore.decodeFromString(AiStudioResourceResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                tags["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, tags)
                tracer.endTask(-1, tags)
                continuation.resumeWithException(e)
                return
            }
            // msg goes through toString(), so a null msg would be tagged as the text null.
            tags["result_msg"] = responseData.msg.toString()
            // The span status follows the body: code -1 gives -1 and any other code gives 0, while
            // the task ends with 0 either way.
            tracer.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0 , tags)
            tracer.endTask(0, tags)
            continuation.resume(responseData)
        }
    }
}
