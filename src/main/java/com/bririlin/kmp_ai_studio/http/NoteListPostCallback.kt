/*
 * Handles the reply to an asynchronous NoteList POST request and resumes the waiting coroutine
 * from it. Before resuming, each path records cost, HTTP code and request id in the shared tracing
 * map and closes the "span_as_req" child span and the task. A transport error or non-200 status
 * resumes with an exception, a failed decode resumes with the parser's exception, and success
 * resumes with the decoded NoteList.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2 as HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.NoteList
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * NoteList POST 请求回调
 */
class NoteListPostCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val cont: CancellableContinuation<AIStudioResponse?>
) : HttpCallback {

    override fun onFailure(code: Int, msg: String?) {
        val timeEnd = AppInfo.getTimestamp().toLong()
        // The elapsed cost is the end timestamp minus the start passed in; for example, 2000 and
        // 2040 give "40".
        val cost = (timeEnd - startTime).toString()
        // 错误信息
        params["ascost"] = cost
        params["httpCode"] = code.toString()
        // When msg is null, the errorMsg reads like "chid: abc null" and the resumed Exception has
        // no message.
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        // The task ends with -1 for any transport failure, while the span keeps the failure code.
        tracer.endTask(-1, params)
        cont.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val timeEnd = AppInfo.getTimestamp().toLong()
        val cost = (timeEnd - startTime).toString()

        params["ascost"] = cost
        params["httpCode"] = response.getHttpCode().toString()

        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200 skips decoding. A 500, for example, resumes with
        // NetworkException(500, "HTTP error: 500").
        if (response.getHttpCode() != 200) {
            params["errorMsg"] = "HTTP error: " + response.getHttpCode()
            tracer.endChildSpan(
                "span_as_req",
                response.getHttpCode(),
                params
            )
            tracer.endTask(-1, params)

            cont.resumeWithException(
                NetworkException(
                    response.getHttpCode(),
                    "HTTP error: " + response.getHttpCode()
                )
            )
            return
        }

        val jsonStr = response.getJsonData().toString()
        val result = try {
            ServiceLazyHolder.getPrimaryStore().decode(NoteList.serializer(), jsonStr)
        } catch (e: Exception) {
            // 错误信息
            params["errorMsg"] = "Parse error: " + e.message
            tracer.endChildSpan(
                "span_as_req",
                response.getHttpCode(),
                params
            )
            // A parse failure closes the task with -1, like HTTP and transport errors.
            tracer.endTask(-1, params)
            cont.resumeWithException(e)
            return
        }

        params["result_msg"] = result.msg.toString()
        // A body code of -1 marks only the span as -1; the task ends with 0, and the NoteList is
        // returned as a normal result.
        tracer.endChildSpan(
            "span_as_req",
            if (result.code == -1) -1 else 0,
            params
        )
        tracer.endTask(0, params)

        cont.resume(result)
    }
}
