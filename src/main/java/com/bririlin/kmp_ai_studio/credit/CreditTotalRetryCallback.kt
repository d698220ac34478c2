/*
 * Completes the non-POST request issued by ASCreditModel.reqCreditTotal, with the same outcomes as
 * CreditTotalCallback. It records ascost, httpCode, chid and req_id in the caller's trace map,
 * ends span_as_req and the trace, and resumes the continuation once per call. Nothing here sends
 * the request again. A transport failure, a non-200 status or a body that cannot be decoded fails
 * the coroutine, and reqCreditTotal turns that into code -1.
 */
package com.bririlin.kmp_ai_studio.credit

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.network2.AppInfo
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CreditTotalRetryCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>
) : HttpCallback2 {
    
    override fun onFailure(code: Int, message: String?) {
        // ascost is the AppInfo.getTimestamp difference from the start recorded before sending;
        // for example, 2000 to 2420 gives "420".
        params.put("ascost", (AppInfo.getTimestamp() - startTime).toString())
        params.put("httpCode", code.toString())
        params.put("errorMsg", "chid: $requestId $message")
        params.put("chid", requestId)
        params.put("req_id", requestId)
        tracer.endSpan("span_as_req", code, params)
        tracer.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }
    
    override fun onResponse(response: HttpResponse) {
        val httpCode = response.httpCode
        params.put("ascost", (AppInfo.getTimestamp() - startTime).toString())
        params.put("httpCode", httpCode.toString())
        params.put("chid", requestId)
        params.put("req_id", requestId)
        
        // Any status other than 200 fails with a NetworkException carrying that status, and the
        // trace ends with -1.
        if (httpCode != 200) {
            params.put("errorMsg", "HTTP error: ${response.httpCode}")
            tracer.endSpan("span_as_req", httpCode, params)
            tracer.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(httpCode, "HTTP error: ${response.httpCode}"))
            return
        }
        
        val jsonStr = response.jsonData.toString()
        val responseData = try {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ASCreditResultResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params.put("errorMsg", "Parse error: ${e.message}")
            tracer.endSpan("span_as_req", httpCode, params)
            // A parse failure closes the trace with -1 and fails the coroutine with the parse
            // exception.
            tracer.endTrace(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params.put("result_msg", responseData.msg.toString())
        // A body code of -1 marks the span as failed, while other codes give 0. The body is still
        // returned in both cases.
        val traceCode = if (responseData.code == -1) -1 else 0
        tracer.endSpan("span_as_req", traceCode, params)
        tracer.endTrace(0, params)
        continuation.resume(responseData)
    }
}
