/*
 * Bridges an HttpCallback2 to a CancellableContinuation, so a suspended caller receives either the
 * decoded AiStudioResourceResponse or an exception. The caller supplies the tags map, and this
 * class changes it before every span or task end so that those tags carry the outcome. On each
 * path the child span span_as_req is closed before the tracer task, and the continuation is
 * resumed last and once.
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

class AIStudioRequestCallbackV2(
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
        // ascost is AppInfo.timestamp minus startTime, stored as text: for example, a startTime of
        // 1000 and a timestamp of 1350 give "350".
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = errorCode.toString()
        tags["errorMsg"] = "chid: $chid $errorMessage"

        tags["chid"] = chid
        tags["req_id"] = chid
        tracer.endChildSpan("span_as_req", errorCode, tags)
        tracer.endTask(-1, tags)
        continuation.resumeWithException(Exception(errorMessage))
    }

    override fun onResponse(response: HttpResponse) {
        tags["ascost"] = (AppInfo.timestamp - startTime).toString()
        tags["httpCode"] = "${response.httpCode}"
        tags["chid"] = chid
        tags["req_id"] = chid
        // Any status other than 200, including other 2xx codes, is treated as an error and resumes
        // with a NetworkException carrying that status.
        if (response.httpCode != 200) {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, tags)
            tracer.endTask(-1, tags)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
        } else {
            val responseData = try {
                ServiceLazyHolder.primaryStore.decodeFromString(AiStudioResourceResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                tags["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, tags)
                tracer.endTask(-1, tags)
                continuation.resumeWithException(e)
                // Leaving here keeps the success code below from resuming the continuation a
                // second time.
                return
            }
            tags["result_msg"] = responseData.msg.toString()
            tracer.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0 , tags)
            tracer.endTask(0, tags)
            continuation.resume(responseData)
        }
    }
}
