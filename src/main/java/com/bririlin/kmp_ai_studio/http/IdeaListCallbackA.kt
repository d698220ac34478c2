/*
 * Bridges an HttpCallback2 request to a suspended coroutine. Each callback records timing and
 * request tags, closes the "span_as_req" span, finishes the tracer task, and then resumes the
 * continuation with a decoded IdeaListResponse or an exception. The tags map is written in place,
 * so the caller's map sees every entry added here. Each path resumes the continuation once and
 * returns, and the tracer calls always run before the resume.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer

/**
 * IdeaList 请求回调适配器
 *
 * 功能：
 * 1. 实现 HttpCallback2 接口。
 * 2. 将 HttpResponse 转换为项目使用的 IdeaListResponse。
 * 3. 集成日志追踪和 Span 结束记录。
 */
internal class IdeaListCallbackA(
    private val chid: String,
    private val tracer: Tracer,
    private val tags: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        AIStudioHttpClient.run {
            // Elapsed cost is the current AppInfo timestamp minus startTime, stored as text; a
            // start of 1000 and a timestamp of 1250 give "250".
            val ascost = (AppInfo.timestamp - startTime).toString()
            tags["ascost"] = ascost
            tags["httpCode"] = code.toString()
            tags["errorMsg"] = "chid: $chid $message"
            tags["chid"] = chid
            tags["req_id"] = chid
            tracer.endSpan("span_as_req", code, tags)
            tracer.finishTask(-1, tags)
            // A null message gives an Exception with a null message. The span is ended with the
            // transport code while the task is finished with -1.
            continuation.resumeWithException(Exception(message))
        }
    }

    override fun onResponse(response: HttpResponse) {
        AIStudioHttpClient.run {
            val ascost = (AppInfo.timestamp - startTime).toString()
            tags["ascost"] = ascost
            tags["httpCode"] = response.httpCode.toString()
            tags["chid"] = chid
            tags["req_id"] = chid

            // Only exactly 200 passes this check. A 204 or a 404 ends the span with that code,
            // sets errorMsg such as "HTTP error: 404", and resumes with NetworkException.
            if (response.httpCode != 200) {
                tags["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.endSpan("span_as_req", response.httpCode, tags)
                tracer.finishTask(-1, tags)
                continuation.resumeWithException(
                    NetworkException(
                        response.httpCode,
                        "HTTP error: ${response.httpCode}"
                    )
                )
                return
            }

            val jsonData = response.jsonData
            val ideaListResponse = try {
                // A body that does not decode ends the task with -1, as HTTP and transport
                // failures do.
                ServiceLazyHolder.primaryStore.decodeFromString(
                    IdeaListResponse.serializer(),
                    jsonData.toString()
                )
            } catch (e: Exception) {
                tags["errorMsg"] = "Parse error: ${e.message}"
                tracer.endSpan("span_as_req", response.httpCode, tags)
                tracer.finishTask(-1, tags)
                continuation.resumeWithException(e)
                return
            }
            tags["result_msg"] = ideaListResponse.msg.toString()

            // -1 记为失败，其余业务码均记为成功
            val code = if (ideaListResponse.code == -1) -1 else 0
            tracer.endSpan("span_as_req", code, tags)
            // The task finishes with 0 even when the span above was ended with -1, so only the
            // span marks a business code of -1 as failed.
            tracer.finishTask(0, tags)
            continuation.resume(ideaListResponse)
        }
    }
}
