/*
 * Completes the POST request issued by ASCreditModel.reqCreditTotal. Each callback method first
 * writes cost, HTTP code and the request id into the trace map the caller filled, then ends
 * span_as_req and the trace. Finally it resumes the continuation once, either with the decoded
 * ASCreditResultResponse or with an exception. An exception is raised for a transport failure, a
 * non-200 status or an undecodable body.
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

internal class CreditTotalCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>
) : HttpCallback2 {
    
    /**
     * The failure code is recorded on the span, and the trace always ends with -1. The message,
     * possibly null, becomes the exception's message.
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        tracer.endSpan("span_as_req", code, params)
        tracer.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }
    
    override fun onResponse(response: HttpResponse) {
        val httpCode = response.httpCode
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        
        if (httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req", httpCode, params)
            tracer.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(httpCode, "HTTP error: ${response.httpCode}"))
            return
        }
        
        val jsonStr = response.jsonData.toString()
        val responseData = try {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ASCreditResultResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endSpan("span_as_req", httpCode, params)
            // A parse error ends the trace with -1, like the HTTP and transport failures.
            tracer.endTrace(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = responseData.msg.toString()
        // Only a body code of -1 marks the span as failed; for example, code 3 gives 0. The trace
        // ends with 0 either way, and the body is returned to reqCreditTotal.
        val traceCode = if (responseData.code == -1) -1 else 0
        tracer.endSpan("span_as_req", traceCode, params)
        tracer.endTrace(0, params)
        continuation.resume(responseData)
    }
}
