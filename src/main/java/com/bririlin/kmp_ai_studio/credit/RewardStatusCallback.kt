/*
 * Turns one HTTP callback into the result of a suspended coroutine that waits for an
 * ASCreditResultResponse. Every path (transport failure, non-200 status, decode failure, success)
 * follows the same order: write timing and outcome fields into the shared params map, end the
 * "span_as_req" child span, end the tracer task, then resume the continuation once. A decoded body
 * carrying a business error still resumes as success.
 */
package com.bririlin.kmp_ai_studio.credit

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

class RewardStatusCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, s: String?) {
        // ascost is the time elapsed since startTime, for example start 1000 and now 1250 gives
        // "250".
        params["ascost"] =
            (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $s"
        params["chid"] = chid
        // req_id is set to the same value as chid.
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        // Transport failures close the task with -1, as parse failures do.
        tracer.endTask(-1, params)

        continuation.resumeWithException(Exception(s))
    }

    override fun onResponse(response: HttpResponse) {
        // onResponse 只需要判断 httpCode == 200，不需要判断业务 code
        params["ascost"] =
            (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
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
            // Returning here keeps the continuation from being resumed a second time by the decode
            // path.
            return
        }

        // The decoder reads the text that jsonData's toString produces.
        val jsonString = response.jsonData.toString()

        val result: ASCreditResultResponse = try {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ASCreditResultResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A decode failure ends the task as -1, and the caller is resumed with the parse
            // exception.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = "${result.msg}"
        // The span status is -1 only when the body code is -1, and any other body code gives 0.
        // The task itself always ends with 0 on this path.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        tracer.endTask(0, params)

        // 返回结果，让上层处理业务错误
        continuation.resumeWith(Result.success(result))
    }
}
