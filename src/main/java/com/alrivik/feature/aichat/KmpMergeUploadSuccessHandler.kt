/*
 * Success counterpart of KmpMergeUploadErrorHandler. It ends the kmp_merge_upload span for taskId
 * and sends the same stat event with isSuccess 1 and errorCode 0. It returns the response
 * unchanged.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.AIOssCallbackResponse
import airship.callback.StatDispatcher
import app.trace6.SpanReporter

class KmpMergeUploadSuccessHandler(
    private val reporter: SpanReporter,
    private val taskId: String,
    private val params: Map<String, String>,
    private val startTime: Long
) : (Any?) -> Any {
    override fun invoke(t: Any?): Any {
        // Null or any other type throws here, before the span or stat is touched.
        val realT = t as AIOssCallbackResponse
        reporter.endSpan(childSpanName = "kmp_merge_upload", childSpanId = taskId)
        val endTime = System.currentTimeMillis() - startTime

        val params = mutableMapOf<String, String>()
        params.putAll(this.params)
        params["duration"] = endTime.toString()
        params["isSuccess"] = "1"
        params["errorCode"] = 0.toString()
        StatDispatcher.onEvent("kmp_merge_upload_end", params)
        return realT
    }
}
