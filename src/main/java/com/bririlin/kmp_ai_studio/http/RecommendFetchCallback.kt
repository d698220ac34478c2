/*
 * Handles the completion of one asynchronous HTTP request: it writes cost, status and ids into the
 * span parameter map, ends the request span and trace task, then resumes the suspended coroutine.
 * Non-200 statuses resume with NetworkException, transport failures with a plain Exception, and a
 * 200 body is decoded into RecommendListResponse and returned. Each branch resumes exactly once
 * and returns right after, because a second resume of the same continuation throws.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2 as HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer

/**
 * params is the map instance supplied by the caller and is mutated in place; startTime must come
 * from AppInfo.timestamp, because the cost is computed against it.
 */
class RecommendFetchCallback(
    val reqId: String,
    val tracer: Tracer,
    val params: MutableMap<String?, String>,
    val startTime: Long,
    val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback {
    override fun onFailure(code: Int, message: String?) {
        // Elapsed cost is now minus startTime, e.g. 2400 - 2000 is stored as "400".
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $reqId $message"
        params["chid"] = reqId
        params["req_id"] = reqId
        tracer.endChildSpan("span_as_req", code, params)
        tracer.endTask(-1, params)
        // A plain Exception is used here, so only non-200 statuses arrive at the caller as
        // NetworkException.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.timestamp - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = reqId
        params["req_id"] = reqId

        // Only status 200 counts as success; any other value, even another 2xx, becomes the span
        // result code and a NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        // 直接从响应文本解析为强类型 RecommendListResponse
        val jsonText = response.jsonData.toString()
        // A decode failure is caught so the span and task are closed before the coroutine resumes
        // with it.
        val recommendResponse = try {
            ServiceLazyHolder.getPrimaryStore().decode(
                RecommendListResponse.serializer(),
                jsonText
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the task with -1 and resumes with the decode exception.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = recommendResponse.msg.toString()
        // The span records -1 only for a body code of exactly -1 and 0 for anything else (code 404
        // gives 0), while the task always ends with 0 here.
        tracer.endChildSpan("span_as_req", if (recommendResponse.code == -1) -1 else 0, params)
        tracer.endTask(0, params)
        continuation.resume(recommendResponse)
    }
}
