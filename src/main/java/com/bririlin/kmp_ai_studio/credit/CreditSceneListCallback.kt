/*
 * Resumes a suspended coroutine with an ASCreditSceneListResponse decoded from one HTTP reply, or
 * with an exception. Every path records elapsed time, the HTTP code and the request id in the
 * shared params map. It closes the "span_as_req" span and the tracer task using that map, and
 * resumes the continuation last.
 */
package com.bririlin.kmp_ai_studio.credit

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASCreditSceneListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.network2.AppInfo as TimeUtils
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import trace.Tracer

@Suppress("FunctionName", "unused", "UnusedImports")
class CreditSceneListCallback(private val requestId: String, private val tracer: Tracer, private val params: MutableMap<String,String>, private val startTime: Long, private val continuation: CancellableContinuation<Any?>) : HttpCallback2 {
    /**
     * The raw failure code goes to endChildSpan, and the task ends with -1. A null message appears
     * as "null" inside errorMsg and as the message of the Exception the caller receives.
     */
    override fun onFailure(code: Int, message: String?) {
        val spanTracer =  tracer
        params["ascost"] = ((TimeUtils.getCurrentTimeStamp()) - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: ${requestId} ${message}"
        val chid = requestId
        params["chid"] = chid
        params["req_id"] = chid
        spanTracer.endChildSpan("span_as_req", code, params)
        spanTracer.endTask(-1,params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val spanTracer =  tracer
        // Elapsed time is now minus startTime in TimeUtils units, e.g. 2000 minus 1800 gives
        // "200".
        params["ascost"] = ((TimeUtils.getCurrentTimeStamp())- startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        val chid = requestId
        params["chid"] = chid
        params["req_id"] = chid
        // Only 200 counts as success. Every other code fails with a NetworkException carrying that
        // code, and the body is not read.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: " + response.httpCode
            spanTracer.endChildSpan("span_as_req", response.httpCode, params)
            spanTracer.endTask(-1,params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
            return
        }

        val responseData = response.jsonData.toString()
        // If decoding throws, errorMsg gets the exception message, the span closes with the HTTP
        // code and the task with -1, and the same exception reaches the caller.
        val apiResponse = try {
            val store = ServiceLazyHolder.primaryStore
            store.decodeFromString<ASCreditSceneListResponse>(ASCreditSceneListResponse.serializer(), responseData)
        } catch (e: Exception) {
            val spanTracer = tracer
            params["errorMsg"] = "Parse error: " + e.message
            spanTracer.endChildSpan("span_as_req", response.httpCode, params)
            spanTracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = apiResponse.msg.toString()
        // A body code of -1 closes the span as -1, but the task still ends with 0 and the caller
        // receives the body rather than an exception.
        spanTracer.endChildSpan("span_as_req", if (apiResponse.code == -1) -1 else 0, params)
        spanTracer.endTask(0,params)
        continuation.resume(apiResponse)
    }
}
