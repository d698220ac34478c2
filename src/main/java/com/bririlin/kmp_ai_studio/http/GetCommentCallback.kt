/*
 * Completes a suspended comment request from the HTTP client's callback. It records timing and
 * status into the caller's trace parameter map, closes the span_as_req child span and the trace
 * task, and then resumes the continuation once. Only an HTTP 200 whose body decodes into
 * CommentQueryResponse resumes with a value; transport failures, other status codes and parse
 * errors resume with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * params is the caller's map, and it is changed in place before each tracer call.
 */
class GetCommentCallback (private val chid:String, private val tracer: Tracer, private val params: MutableMap<String, Any?>, private val startTime:Long, private val continuation: CancellableContinuation<Any?>) : HttpCallback2  {
    override fun onFailure(code: Int, message: String?) {
        // ascost is the difference between two timestamps, so a start of 1000 and a current value
        // of 1350 give "350".
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code,params)
        tracer.endTask(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only 200 counts as success; a 201 or 204 goes to the else branch and becomes a
        // NetworkException.
        if (response.httpCode == 200) {
            val data = response.jsonData.toString()

            val result = try {
                ServiceLazyHolder.primaryStore.decode(
                    CommentQueryResponse.serializer(),
                    data
                )
            } catch (e: Exception) {
                val errorMsg = "Parse error: ${e.message}"
                params["errorMsg"] = errorMsg
                tracer.endChildSpan("span_as_req", response.httpCode,params)
                // The task ends with -1 here, and the caller receives the parse exception.
                tracer.endTask(-1, params)
                continuation.resumeWithException(e)
                // Returning here keeps the continuation from being resumed a second time below.
                return
            }
            params["result_msg"] = result.msg.toString()
            // A body with code -1 marks the span -1, yet the task still ends with 0 and the
            // response is resumed as a value for the caller to inspect.
            tracer.endChildSpan("span_as_req", if(result.code == -1) -1 else 0,params)
            tracer.endTask(0, params)
            continuation.resume(result)
        } else {
            val errorMsg = "HTTP error: ${response.httpCode}"
            params["errorMsg"] = errorMsg
            tracer.endChildSpan("span_as_req", response.httpCode,params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, errorMsg)
            )
        }
    }
}
