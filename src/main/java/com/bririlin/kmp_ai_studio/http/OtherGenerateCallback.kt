/*
 * Turns an asynchronous HTTP callback into the result of a suspended coroutine. Whichever callback
 * runs records elapsed time, status and request id into the shared trace map. It then ends the
 * request span and the trace, and resumes the continuation with a decoded response or an
 * exception.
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
 * The map is the one the caller filled before sending, so keys written here add to or overwrite
 * its entries; ascost is the difference from startTime on the AppInfo.getTimestamp clock.
 */
class OtherGenerateCallback(private val chid: String?, private val tracer: Tracer, private val map: MutableMap<String, String?>,  private val startTime:Long, private val cont: CancellableContinuation<MellaZoGenerateResponse>): HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        val end = AppInfo.getTimestamp()

        map["ascost"] = (end - this.startTime).toString()
        map["httpCode"] = response.httpCode.toString()
        // A null chid is recorded as the text "null", since toString on a null String? returns
        // that.
        map["chid"] = chid.toString()
        map["req_id"] = chid.toString()

        // Any status but 200 fails without reading the body, e.g. 500 resumes with
        // NetworkException(500, "HTTP error: 500").
        if (response.httpCode != 200) {
            map["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endSpan("span_as_req", response.httpCode, map)
            tracer.endTrace(-1, map)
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
            tracer.endSpan("span_as_req", response.httpCode, map)
            // A parse failure ends the trace with -1, as HTTP and transport failures do.
            tracer.endTrace(-1, map)
            cont.resumeWithException(e)
            return
        }

        map["result_msg"] = result.msg.toString()
        // A decoded body with code -1 marks the span as failed, yet the trace still ends with 0
        // and the result is returned rather than thrown.
        tracer.endSpan("span_as_req", if (result.code == -1) -1 else 0, map)
        tracer.endTrace(0, map)
        cont.resume(result)
    }

    override fun onFailure(code: Int, msg: String?) {
        val end = AppInfo.getTimestamp()

        map["ascost"] = (end - this.startTime).toString()
        map["httpCode"] = code.toString()
        map["errorMsg"] = "chid: ${chid.toString()} $msg"
        map["chid"] = chid.toString()
        map["req_id"] = chid.toString()

        tracer.endSpan("span_as_req", code, map)
        tracer.endTrace(-1, map)
        // The exception carries only msg; code reaches the trace but not the thrown Exception.
        cont.resumeWithException(Exception(msg))
    }
}
