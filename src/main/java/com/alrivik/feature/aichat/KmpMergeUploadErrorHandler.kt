/*
 * Error branch of the merge upload, shaped as the (Any) -> Any lambda that FunctionAdapter wraps.
 * It fails the trace span keyed by taskId and sends a kmp_merge_upload_end stat event with
 * isSuccess 0. It then returns Observable.error carrying the same throwable, so the failure
 * continues downstream.
 */
package com.alrivik.feature.aichat

import com.alrivik.base.rxutils.RxCustomException
import io.reactivex.Observable as Observable2
import airship.callback.StatDispatcher
import app.trace6.SpanReporter

class KmpMergeUploadErrorHandler(
    private val reporter: SpanReporter,
    private val taskId: String,
    private val params: Map<String, String>,
    private val startTime: Long
) : (Any) -> Any {
    override fun invoke(throwable: Any): Any {
        // An argument that is not a Throwable throws ClassCastException before any reporting.
        val realThrowable = throwable as Throwable
        // RxCustomException supplies its own code; every other throwable is reported as -77.
        val errorCode = if (realThrowable is RxCustomException) realThrowable.code else -77
        val failMsg = realThrowable.message
        reporter.failSpan(childSpanName = "kmp_merge_upload", childSpanId = taskId, errorMsg = failMsg, errorCode = errorCode)
        // Elapsed milliseconds, not a timestamp: a startTime of 1000 and a current time of 1250
        // give duration "250".
        val endTime = System.currentTimeMillis() - startTime

        val failMsg1 = realThrowable.message
        val params = mutableMapOf<String, String>()
        // Copies the constructor map so repeated calls never change it. Keys added below overwrite
        // same-named caller keys.
        params.putAll(this.params)
        params["duration"] = endTime.toString()
        params["isSuccess"] = "0"
        params["errorCode"] = errorCode.toString()
        failMsg1?.let { params["errorMsg"] = it }
        StatDispatcher.onEvent("kmp_merge_upload_end", params)
        return Observable2.error<Any>(realThrowable)
    }
}
