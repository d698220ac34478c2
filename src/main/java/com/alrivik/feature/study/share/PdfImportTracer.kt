/*
 * Closes the "pdf_import" span for a trace id, with a null id looked up as "". Every param is
 * copied to the span as an attribute, and the status is ok only for error code 0, error otherwise.
 * The span is then ended and the code is logged. If no span is found, those span calls are skipped
 * but the log still runs.
 */
package com.alrivik.feature.study.share

import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import app.trace3.TraceSpanFactory

object PdfImportTracer {
    @JvmStatic
    fun reportTaskFinished(
        traceId: String?,
        errorCode: Int,
        params: Map<String, String?>
    ) {
        val span = TraceSpanFactory.findSpan(
            traceId ?: "",
            "pdf_import",
            "pdf_import_trace"
        )
        val parameters = params.entries
        for (entry in parameters) {
            span?.setAttribute(entry.key, entry.value)
        }
        if (errorCode == 0) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            span?.setStatus(SpanStatus.SpanStatusCode.error, "")
        }
        span?.end()
        ULog.i("TraceULog", "onTaskFinished: ${traceId ?: ""}   errorCode: $errorCode")
    }
}
