/*
 * Converts the callback result of a search-suggestion request into the value of a suspended
 * coroutine. Each outcome fills params with cost, code and requestId, ends the "span_as_req" child
 * span and then the outer span on tracer, and resumes continuation once. A 200 reply is decoded as
 * AsSearchSuggestResponse; a non-200 code, a decode error or onFailure resumes with an exception.
 */
package com.bririlin.kmp_ai_studio.search.net

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AsSearchSuggestResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * AS 搜索建议回调
 *
 * 处理成功和追踪逻辑
 */
class SearchSuggestCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        val endTimestamp = AppInfo.timestamp
        // For example, a startTime of 300 and an end of 420 give "120"; chid and req_id both hold
        // requestId.
        params["ascost"] = (endTimestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // The body is ignored for any code except 200, and a NetworkException carries that code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endSpan(-1, params)

            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val jsonString = response.jsonData.toString()
        // Exceptions from decoding are caught so the spans still close; the same exception is then
        // resumed into the coroutine.
        val responseBody = try {
            ServiceLazyHolder.primaryStore
                .decode<AsSearchSuggestResponse>(
                    deserializer = AsSearchSuggestResponse.serializer(),
                    json = jsonString
                )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endSpan(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = responseBody.msg.toString()

        // Only -1 from the body is passed on as a failed child span; every other code is logged as
        // 0.
        val resultCode = if (responseBody.code == -1) {
            -1
        } else {
            0
        }

        tracer.endChildSpan("span_as_req", resultCode, params)
        tracer.endSpan(0, params)

        // Every path returns right after resuming, because resuming a continuation a second time
        // throws.
        continuation.resume(responseBody)
    }

    override fun onFailure(code: Int, msg: String?) {
        val endTimestamp = AppInfo.timestamp
        params["ascost"] = (endTimestamp - startTime).toString()
        params["httpCode"] = code.toString()
        // The requestId prefix ties the message to the request; a null msg is written as "null".
        params["errorMsg"] = "chid: ${requestId} $msg"
        params["chid"] = requestId
        params["req_id"] = requestId

        tracer.endChildSpan("span_as_req", code, params)
        tracer.endSpan(-1, params)

        continuation.resumeWithException(Exception(msg))
    }
}
