/*
 * Turns the outcome of a comment-delete HTTP call into a single resume of the suspended caller's
 * continuation, recording the result in the shared trace map on the way. Both callbacks first
 * write the elapsed time, HTTP code and chid into the map. They then end span_as_req before ending
 * the task, and only then resume the caller. A 200 body is decoded into CommentDeleteResponse and
 * returned. Any other code, or a transport failure, resumes the caller with an exception.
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

internal class CommentDeleteCallback(
    private val chid: String,
    private val tracer:Tracer,
    private val map:MutableMap<String,String>,
    private val startTime:Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(httpCode: Int, message: String?) {
        // ascost is AppInfo.timestamp minus startTime, so with startTime 1000 and timestamp 1350
        // it stores "350".
        map["ascost"]=(AppInfo.timestamp-startTime).toString()
        map["httpCode"]=httpCode.toString()
        map["errorMsg"]="chid: $chid $message"
        map["chid"]=chid
        map["req_id"]=chid
        tracer.endSpan("span_as_req",httpCode,map)
        tracer.endTask(-1, map)
        // A null message gives an Exception with no message, and errorMsg above reads "chid:
        // <chid> null".
        val exception = Exception(message)
        continuation.resumeWithException(exception)
    }

    override fun onResponse(response: HttpResponse) {
        map["ascost"]=(AppInfo.timestamp-startTime).toString()
        map["httpCode"]=response.httpCode.toString()
        map["chid"]=chid
        map["req_id"]=chid
        when(response.httpCode){
            200 ->{
                val jsonString = response.jsonData.toString()
                val decoded = try {
                    ServiceLazyHolder.primaryStore.decode(CommentDeleteResponse.serializer(), jsonString)
                } catch (e: Exception) {
                    map["errorMsg"]="Parse error: ${e.message}"
                    tracer.endSpan("span_as_req",response.httpCode,map)
                    // A parse failure closes the task with code -1.
                    tracer.endTask(-1, map)
                    continuation.resumeWithException(e)
                    return
                }
                map["result_msg"]=decoded.msg.toString()
                // The span gets -1 only when the decoded code is -1 and 0 for any other code,
                // while the task ends with 0 either way.
                tracer.endSpan("span_as_req",if(decoded.code==-1)-1 else 0,map)
                tracer.endTask(0, map)
                continuation.resume(decoded)
            }else ->{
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
