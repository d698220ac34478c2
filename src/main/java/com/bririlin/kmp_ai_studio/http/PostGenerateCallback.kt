/*
 * Adapts the HTTP layer's callback to a coroutine that waits for a MellaZoGenerateResponse. Both
 * callbacks first fill the shared map with cost, HTTP code and request id, then end the
 * "span_as_req" span before the tracer task, then resume the continuation. A 200 body is decoded
 * through ServiceLazyHolder.primaryStore. A non-200 status becomes a NetworkException, and a
 * decode or transport error is rethrown into the coroutine.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CancellableContinuation
import app.network2.AppInfo
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * chid may be null. Because chid.toString() is used, a null id is stored and logged as the text
 * "null".
 */
class PostGenerateCallback(
    private val chid: String?,
    private val tracer: Tracer,
    private val map: MutableMap<String, String?>,
    private val startTime: Long,
    private val cont: CancellableContinuation<MellaZoGenerateResponse>
) :HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        val end = AppInfo.getTimestamp()

        map["ascost"] = (end - this.startTime).toString()
        map["httpCode"] = response.httpCode.toString()
        // chid and req_id always receive the same value.
        map["chid"] = chid.toString()
        map["req_id"] = chid.toString()

        // Any status except exactly 200 resumes with NetworkException, which carries that code.
        if (response.httpCode != 200) {
            map["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, map)
            tracer.endTask(-1, map)
            cont.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        val json = response.jsonData.toString()

        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(MellaZoGenerateResponse.serializer(), json)
        } catch (e: Exception) {
            map["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, map)
            // A parse failure ends the trace with status -1, like HTTP and transport failures.
            tracer.endTask(-1, map)
            cont.resumeWithException(e)
            return
        }

        map["result_msg"] = result.msg.toString()
        // A result code of -1 marks only the span as failed. The task ends with 0 and the result
        // is still delivered, so callers must inspect code.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, map)
        tracer.endTask(0, map)
        cont.resume(result)
    }

    override fun onFailure(code: Int, msg: String?) {
        val end = AppInfo.getTimestamp()

        map["ascost"] = (end - this.startTime).toString()
        map["httpCode"] = code.toString()
        // errorMsg prefixes the transport message with the request id, for example "chid: abc
        // timeout"; a null msg prints as "null".
        map["errorMsg"] = "chid: ${chid.toString()} $msg"
        map["chid"] = chid.toString()
        map["req_id"] = chid.toString()

        tracer.endChildSpan("span_as_req", code, map)
        tracer.endTask(-1, map)
        // A null msg gives an Exception with a null message.
        cont.resumeWithException(Exception(msg))
    }
}
