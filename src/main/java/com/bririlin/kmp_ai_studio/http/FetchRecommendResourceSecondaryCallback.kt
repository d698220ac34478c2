/*
 * Adapts an HTTP callback for a recommend-resource request to a suspended coroutine. onFailure and
 * onResponse both record elapsed time, status and request id into the params map. Each then closes
 * the "span_as_req" child span and the trace task before resuming the continuation. It resumes
 * with an exception for transport errors, non-200 statuses and bodies that fail to decode, and
 * with the decoded AiStudioResourceResponse otherwise.
 */
package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import trace.Tracer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FetchRecommendResourceSecondaryCallback(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AiStudioResourceResponse>
) : HttpCallback2 {
  override fun onFailure(code: Int, message: String?) {
    val endTime = AppInfo.getTimestamp()
    params["ascost"] = (endTime - startTime).toString()
    params["httpCode"] = code.toString()
    params["errorMsg"] = "chid: $chid $message"
    params["chid"] = chid
    params["req_id"] = chid

    // The client's failure code is used as the span result, and a null message appears as "null"
    // in errorMsg.
    tracer.endChildSpan("span_as_req", code, params)
    tracer.endTask(-1, params)
    continuation.resumeWithException(Exception(message))
  }

  override fun onResponse(response: HttpResponse) {
    val endTime = AppInfo.getTimestamp()
    params["ascost"] = (endTime - startTime).toString()
    params["httpCode"] = response.httpCode.toString()
    params["chid"] = chid
    params["req_id"] = chid

    // Statuses other than 200, such as 201 or 404, take this branch.
    if (response.httpCode != 200) {
      params["errorMsg"] = "HTTP error: ${response.httpCode}"
      tracer.endChildSpan("span_as_req", response.httpCode, params)
      tracer.endTask(-1, params)
      continuation.resumeWithException(
          NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
    } else {
      val jsonStr = response.jsonData.toString()
      val resourceResponse =
          try {
            // If decoding throws, the span is closed with the HTTP status, which is 200 here, and
            // the decode exception reaches the caller.
            ServiceLazyHolder.primaryStore.decodeFromString(AiStudioResourceResponse.serializer(), jsonStr)
          } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the task with -1, like HTTP and transport failures.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
          }
      params["result_msg"] = resourceResponse.msg.toString()
      // Only a body code of -1 marks the span failed; code 0 or 1, for example, gives 0, and the
      // response is still returned.
      tracer.endChildSpan("span_as_req", if (resourceResponse.code == -1) -1 else 0, params)
      tracer.endTask(0, params)
      continuation.resume(resourceResponse)
    }
  }
}
