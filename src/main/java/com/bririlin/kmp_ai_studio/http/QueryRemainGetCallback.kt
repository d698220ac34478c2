/*
 * Handles the result of the GET request sent by queryAIVideoRemain. It records timing and the HTTP
 * code in the shared trace map, ends the child span and then the task, and resumes the
 * continuation. A 200 body is decoded into SpecialEffectConsumeResponse. Other statuses, decode
 * errors and transport failures resume with an exception, which queryAIVideoRemain turns into a
 * code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import app.config2.ServiceLazyHolder.primaryStore
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * map is the same traceDimens instance the caller opened the child span with, so writes here add
 * to that request's trace. startTime must come from the AppInfo.timestamp clock used below.
 */
class QueryRemainGetCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val map: MutableMap<String, String?>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<SpecialEffectConsumeResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, msg: String?) {
        AIStudioHttpClient.run {
            val timeCost = (AppInfo.timestamp - startTime).toString()
            map["ascost"] = timeCost
            map["httpCode"] = code.toString()
            map["errorMsg"]  = "chid: $requestId $msg"
            map["chid"]  = requestId
            map["req_id"]  = requestId
            tracer.endChildSpan("span_as_req", code, map)
            tracer.endTask(-1, map)
            continuation.resumeWithException(Exception(msg))
        }
    }

    override fun onResponse(response: HttpResponse) {
        AIStudioHttpClient.run {
            val timeCost = (AppInfo.timestamp - startTime).toString()
            map["ascost"] = timeCost
            map["httpCode"] = response.httpCode.toString()
            map["chid"]  = requestId
            map["req_id"]  = requestId

            // Only 200 counts as success. For example, a 304 or 500 ends the span with that code
            // and the task with -1, and the call resumes with NetworkException.
            if (response.httpCode != 200) {
                map["errorMsg"]  = "HTTP error: ${response.httpCode}"
                tracer.endChildSpan("span_as_req", response.httpCode, map)
                tracer.endTask(-1, map)
                continuation.resumeWithException(
                    NetworkException(
                        response.httpCode,
                        "HTTP error: ${response.httpCode}"
                    )
                )
                return
            }
            // If decoding fails, the task ends with -1, the span keeps the HTTP code, and the
            // continuation fails with the decode exception.
            val result: SpecialEffectConsumeResponse = try {
                primaryStore.decodeFromString(SpecialEffectConsumeResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                map["errorMsg"]  = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, map)
                tracer.endTask(-1, map)
                continuation.resumeWithException(e)
                return
            }
            map["result_msg"]  = result.msg.toString()
            // A decoded reply with code -1 marks the span -1, but the task still ends with 0 and
            // the result is returned; any other code gives span 0.
            tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, map)
            tracer.endTask(0, map)
            continuation.resume(result)
        }
    }

}
