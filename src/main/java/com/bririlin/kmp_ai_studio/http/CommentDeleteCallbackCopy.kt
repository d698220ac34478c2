/*
 * Acts as an HttpCallback2 for a comment delete and ends a traced request by resuming its
 * CancellableContinuation once, with a decoded body or an exception. Timing, HTTP code and chid go
 * into the caller's trace map before any span is closed. Each path ends span_as_req first and the
 * task second, then resumes. Only HTTP 200 leads to decoding into CommentDeleteResponse. Other
 * codes become a NetworkException and transport failures become a plain Exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CommentDeleteResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CommentDeleteCallbackCopy(
    private val chid: String,
    private val tracer:Tracer,
    private val map:MutableMap<String,String>,
    private val startTime:Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(httpCode: Int, message: String?) {
        // The elapsed cost is taken from AppInfo.timestamp at callback time. A start of 500 and a
        // timestamp of 820 record "320".
        map["ascost"]=(AppInfo.timestamp-startTime).toString()
        map["httpCode"]=httpCode.toString()
        map["errorMsg"]="chid: $chid $message"
        map["chid"]=chid
        map["req_id"]=chid
        // The span carries the raw failure httpCode while the task always ends with -1 on this
        // path.
        tracer.endSpan("span_as_req",httpCode,map)
        tracer.endTask(-1, map)
        val exception = Exception(message)
        continuation.resumeWithException(exception)
    }

    override fun onResponse(response: HttpResponse) {
        map["ascost"]=(AppInfo.timestamp-startTime).toString()
        map["httpCode"]=response.httpCode.toString()
        map["chid"]=chid
        // chid is stored under both chid and req_id, so either key finds this request in the
        // trace.
        map["req_id"]=chid
        when(response.httpCode){
            200 ->{
                val jsonString = response.jsonData.toString()
                val decoded = try {
                    ServiceLazyHolder.primaryStore.decode(CommentDeleteResponse.serializer(), jsonString)
                } catch (e: Exception) {
                    map["errorMsg"]="Parse error: ${e.message}"
                    tracer.endSpan("span_as_req",response.httpCode,map)
                    // A decode failure after HTTP 200 ends the task with code -1, and the exception
                    // goes to the caller.
                    tracer.endTask(-1, map)
                    continuation.resumeWithException(e)
                    return
                }
                map["result_msg"]=decoded.msg.toString()
                // The server's own result code sets the span status: -1 stays -1 and anything else
                // maps to 0. The task still ends with 0.
                tracer.endSpan("span_as_req",if(decoded.code==-1)-1 else 0,map)
                tracer.endTask(0, map)
                continuation.resume(decoded)
            }else ->{
            // The status code goes both into errorMsg and into the NetworkException, so the trace
            // and the caller see the same value.
            map["errorMsg"]="HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req",response.httpCode,map)
            tracer.endTask(-1, map)
            continuation.resumeWithException(
                NetworkException(response.httpCode,"HTTP error: ${response.httpCode}")
            )
        }
        }
    }
}
