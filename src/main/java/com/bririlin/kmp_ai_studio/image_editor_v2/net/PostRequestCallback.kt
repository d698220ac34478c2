/*
 * Finishes a traced POST coroutine from its HTTP callback, with handling that matches
 * OtherRequestCallback line for line. Every path fills the shared trace map with ascost, httpCode,
 * chid and req_id, closes "span_as_req", ends the task and resumes the continuation exactly once.
 * Failures, non-200 statuses and undecodable bodies end the task with -1 and resume with an
 * exception. A decoded response ends it with 0.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.net

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASPublishTemplateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import app.network2.AppInfo

/**
 * POST 请求回调
 */
internal class PostRequestCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASPublishTemplateResponse>
) : HttpCallback2 {
    /**
     * Transport-level failure: the raw errorCode is logged and used as the span status, and the
     * message is prefixed with the chid for the trace.
     */
    override fun onFailure(errorCode: Int, errorMessage: String?) {
        // 计算耗时（使用网络请求开始时间）
        params["ascost"] = (AppInfo.timestamp() - startTime).toString()
        params["httpCode"] = errorCode.toString()
        params["errorMsg"] = "chid: $chid $errorMessage"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", errorCode, params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(errorMessage))
    }

    override fun onResponse(response: HttpResponse) {
        // 计算耗时（使用网络请求开始时间）
        params["ascost"] = (AppInfo.timestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200 fails here, before decoding; for example, a 500 resumes with
        // NetworkException(500, "HTTP error: 500").
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            // The early return keeps the decode step and a second resume from running.
            return
        }

        // The body is decoded from its JSON text form; a decode error fails the coroutine and ends
        // the task with -1, like HTTP errors.
        val decodedResponse = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                ASPublishTemplateResponse.serializer(),
                response.jsonData.toString()
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }
        // The server message is logged whether or not the decoded code signals an error.
        params["result_msg"] = decodedResponse.msg.toString()
        // The span status is -1 only when the decoded code is exactly -1; every other code,
        // including other nonzero ones, gives 0.
        tracer.endChildSpan(
            "span_as_req",
            if (decodedResponse.code == -1) -1 else 0,
            params
        )
        // The task status is 0 regardless of the decoded code.
        tracer.endTask(0, params)
        continuation.resume(decodedResponse)
    }
}
