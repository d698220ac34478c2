/*
 * Closes the root span of a PDF conversion trace, found by session id, after copying the given
 * params onto it, and logs the session id. Both methods end the same root span;
 * reportPdfConvertFinish also puts the result code into the status message.
 */
package app.trace3

import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog

/**
 * PDF转换任务链路埋点统一管理类
 */
object PdfConvertTrace {
    private const val TAG = "TraceULog"

    @JvmStatic
    fun reportPdfTaskFinished(sessionId: String, result: Int, params: Map<String, String>) {
        val rootSpanName = "pdf_convert_root"
        val rootTraceName = "trace_pdf_convert"
        // If this returns null, attributes, status and end are skipped, but the log line is still
        // written.
        val rootSpan = TraceSpanFactory.findSpan(sessionId, rootSpanName, rootTraceName)
        params.forEach { (key, value) ->
            rootSpan?.setAttribute(key, value)
        }
        // 0 means success; any other value gives an error status with an empty message.
        if (result == 0) {
            rootSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            rootSpan?.setStatus(SpanStatus.SpanStatusCode.error, "")
        }
        rootSpan?.end()
        ULog.i(TAG, "PdfConvertTraceHelper onTaskFinished: $sessionId")
    }

    @JvmStatic
    fun reportPdfConvertFinish(sessionId: String, result: Int, params: Map<String, String>) {
        val spanName = "pdf_convert_root"
        val traceName = "trace_pdf_convert"
        val span = TraceSpanFactory.findSpan(sessionId, spanName, traceName)
        params.forEach { (key, value) ->
            span?.setAttribute(key, value)
        }
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        if (result == 0) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "pdf convert finish")
        } else {
            // e.g. result 3 gives an error status with message "pdf convert finish!,err: 3"; it
            // replaces the ok status set just above.
            span?.setStatus(SpanStatus.SpanStatusCode.error, "pdf convert finish!,err: $result")
        }
        span?.end()
        ULog.i(TAG, "PdfConvertTraceHelper onPdfConvertTaskFinish: $sessionId")
    }
}
