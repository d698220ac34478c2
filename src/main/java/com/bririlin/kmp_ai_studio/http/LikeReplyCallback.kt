/*
 * Finishes a like-reply request. Every outcome first stamps the cost, the HTTP code and the
 * request ids into the shared params map, then closes the "span_as_req" child span, ends the trace
 * task and resumes the continuation once. A 200 reply is decoded as AIStudioCommentAddResponse and
 * returned. A parse error, a non-200 status or a transport failure resumes with an exception
 * instead.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer

/**
 * 点赞回复网络请求的回调
 */
internal class LikeReplyCallback(
    private val requestId: String,
    private val traceMgr: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    
    override fun onResponse(response: HttpResponse) {
        val endTime = AppInfo.timestamp
        // The cost is the gap between two AppInfo.timestamp readings; for example, a start of 1000
        // and an end of 1250 give "250".
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        
        when {
            // Only 200 counts as success; any other status, 201 or 204 included, takes the error
            // branch.
            response.httpCode == 200 -> {
                // 使用 kotlinx.serialization 解析数据
                val responseData = try {
                    // The body passes through a string template, so a null jsonData is decoded as
                    // the text "null".
                    ServiceLazyHolder.primaryStore.decodeFromString(AIStudioCommentAddResponse.serializer(), "${response.jsonData}")
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    traceMgr.endChildSpan("span_as_req", response.httpCode, params)
                    // A parse failure ends the task with -1, and the continuation resumes
                    // with the parse exception.
                    traceMgr.endTask(-1, params)
                    
                    // As in every branch, the span and task are closed before the continuation is
                    // resumed.
                    continuation.resumeWithException(e)
                    return
                }
                
                // 关闭Span
                params["result_msg"] = responseData.msg.toString()
                // The span records -1 only when the decoded code is -1, while the task ends with 0
                // whatever that code is.
                traceMgr.endChildSpan("span_as_req", if (responseData.code == -1) -1 else 0, params)
                traceMgr.endTask(0, params)
                
                continuation.resumeWith(Result.success(responseData))
            }
            else -> {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                traceMgr.endChildSpan("span_as_req", response.httpCode, params)
                traceMgr.endTask(-1, params)
                
                // HTTP 错误通过异常处理
                continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            }
        }
    }
    
    override fun onFailure(code: Int, msg: String?) {
        val endTime = AppInfo.timestamp
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $msg"
        params["chid"] = requestId
        params["req_id"] = requestId
        
        // Here the transport failure code itself becomes the span status, while the task status is
        // -1.
        traceMgr.endChildSpan("span_as_req", code, params)
        traceMgr.endTask(-1, params)
        
        // A null msg yields an exception with no message.
        continuation.resumeWithException(Exception(msg))
    }
}
