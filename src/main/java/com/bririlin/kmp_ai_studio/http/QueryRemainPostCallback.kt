/*
 * Handles the result of the POST request sent by queryAIVideoRemain, with the same steps as the
 * GET callback. Timing and the HTTP code go into the shared trace map, and the child span ends
 * before the task. Each callback then resumes the continuation with either the decoded
 * SpecialEffectConsumeResponse or an exception.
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
 * requestId is written as both chid and req_id on every outcome. map is shared with the caller, so
 * these writes land in the same trace dimensions the child span started with.
 */
class QueryRemainPostCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val map: MutableMap<String, String?>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<SpecialEffectConsumeResponse>
) : HttpCallback2 {
    /**
     * On a transport failure, the callback's code is recorded as httpCode and as the span status.
     * msg goes into errorMsg after the request id, and into the Exception that the caller turns
     * into a -1 response.
     */
    override fun onFailure(code: Int, msg: String?) {
        AIStudioHttpClient.run {
            val timeCost = (AppInfo.timestamp - startTime).toString()
            map["ascost"] = timeCost
            map["httpCode"] = code.toString()
            map["errorMsg"] = "chid: $requestId $msg"
            map["chid"] = requestId
            map["req_id"] = requestId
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
            map["chid"] = requestId
            map["req_id"] = requestId
            // Any non-200 status, such as 201, fails here before decoding is tried.
            if (response.httpCode != 200) {
                map["errorMsg"] = "HTTP error: ${response.httpCode}"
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
            // A decode failure ends the task with -1. The span carries the HTTP code, and the
            // caller gets the decode exception.
            val result: SpecialEffectConsumeResponse = try {
                primaryStore.decodeFromString(SpecialEffectConsumeResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                map["errorMsg"] = "Parse error: ${e.message}"
                tracer.endChildSpan("span_as_req", response.httpCode, map)
                tracer.endTask(-1, map)
                continuation.resumeWithException(e)
                return
            }
            map["result_msg"] = result.msg.toString()
            // The span status follows the server's code (-1 stays -1, anything else becomes 0),
            // while the task ends with 0 for every decoded 200.
            tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, map)
            tracer.endTask(0, map)
            continuation.resume(result)
        }
    }

}
