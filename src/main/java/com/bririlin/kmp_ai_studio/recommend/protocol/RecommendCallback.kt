/*
 * Completes a pending recommend request and records its outcome in the shared trace params. On
 * failure, a non-200 status or an unparseable body, it stores the cost, status and an error
 * message, ends the child span and the task with -1, and resumes the continuation with an
 * exception. On a parsed 200 response it ends the task with 0 and resumes with the decoded data.
 */
package com.bririlin.kmp_ai_studio.recommend.protocol

import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import trace.Tracer

class RecommendCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(httpCode: Int, message: String?) {

        // Elapsed time in AppInfo timestamp units; for example, start 1000 and now 1350 give
        // "350".
        val ascost = (AppInfo.getTimestamp() - startTime).toString()


        params["ascost"] = ascost
        params["httpCode"] = httpCode.toString()
        // A null message is recorded as "chid: <id> null", and Exception(null) later surfaces in
        // fetchRecommend as msg "null".
        params["errorMsg"] = "chid: $chid $message"

        params["chid"] = chid
        params["req_id"] = chid

        //AI生图BI日志 - 结束请求
        tracer.endChildSpan("span_as_req", httpCode,params)
        //BI 日志 - 结束请求根节点
        tracer.endTask(-1,params)

        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = (AppInfo.getTimestamp() - startTime).toString()

        params["ascost"] = ascost
        params["httpCode"] = response.httpCode.toString()

        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200, including other 2xx codes, is treated as an error, and the
        // body is not parsed.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            //AI生图BI日志 - 结束请求
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            //BI 日志 - 结束请求根节点
            tracer.endTask(-1,params)

            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val jsonStr = response.jsonData.toString()

        // A parse failure ends the task with -1, like HTTP errors.
        val data = try {
            ServiceLazyHolder.primaryStore
                .decodeFromString(AIUgcEditorRecommendResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"

            //AI生图BI日志 - 结束请求
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            //BI 日志 - 结束请求根节点
            tracer.endTask(-1, params)

            continuation.resumeWithException(e)
            return
        }

        // A body code of -1 ends the child span with -1, but the task still ends with 0 and the
        // data is returned normally. For example, code -1 gives span -1 and task 0, while code 0
        // gives 0 for both.
        params["result_msg"] = data.msg.toString()

        //AI生图BI日志 - 结束请求
        //-1：请求失败
        //其他:请求成功
        tracer.endChildSpan("span_as_req", if(data.code == -1)-1 else 0, params)
        //BI 日志 - 结束请求根节点
        tracer.endTask(0,params)

        // Resumes fetchRecommend, which returns this data as its result.
        continuation.resume(data)
    }
}
