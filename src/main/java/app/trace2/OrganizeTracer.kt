/*
 * Closes the spans of an organize trace for a session. Each finish method looks up a named span
 * under organize_trace_name, copies params onto it as attributes, sets a status and ends it. Only
 * the root and edit spans map code to ok or error. The data finish, data insert and resume spans
 * are always marked ok. When findSpan returns null, each step is skipped through the safe calls.
 */
package app.trace2

import app.trace3.TraceSpanFactory
import com.efs.tracing.SpanStatus

object OrganizeTracer {
    @JvmStatic
    fun finishRootSpan(sessionId: String, code: Int, params: Map<String, String>) {
        // The span is found by session id and span name; a null result turns every call below into
        // a no-op.
        val span = TraceSpanFactory.findSpan(
            sessionId,
            "organize_root",
            "organize_trace_name"
        )

        params.forEach { span?.setAttribute(it.key, it.value) }
        // Zero marks the span ok, and any other code, such as -1 or 500, marks it error.
        if (code == 0) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            span?.setStatus(SpanStatus.SpanStatusCode.error, "")
        }
        span?.end()
    }

    @JvmStatic
    fun finishEditSpan(sessionId: String, code: Int, params: Map<String, String>) {
        val span = TraceSpanFactory.findSpan(
            sessionId,
            "span_organize_edit",
            "organize_trace_name"
        )

        params.forEach { span?.setAttribute(it.key, it.value) }
        if (code == 0) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            span?.setStatus(SpanStatus.SpanStatusCode.error, "")
        }
        span?.end()
    }

    @JvmStatic
    fun finishDataFinishSpan(sessionId: String, code: Int, params: Map<String, String>) {
        val span = TraceSpanFactory.findSpan(
            sessionId,
            "span_organize_data_finish",
            "organize_trace_name"
        )

        params.forEach { span?.setAttribute(it.key, it.value) }
        // Ends with ok status whatever code is passed.
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span?.end()
    }

    @JvmStatic
    fun finishDataInsertSpan(sessionId: String, code: Int, params: Map<String, String>) {
        val span = TraceSpanFactory.findSpan(
            sessionId,
            "span_organize_data_insert",
            "organize_trace_name"
        )

        params.forEach { span?.setAttribute(it.key, it.value) }
        // As with the data finish span, the status is ok for any code.
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span?.end()
    }

    @JvmStatic
    fun finishResumeSpan(sessionId: String, code: Int, params: Map<String, String>) {
        val span = TraceSpanFactory.findSpan(
            sessionId,
            "span_resume_organize",
            "organize_trace_name"
        )

        params.forEach { span?.setAttribute(it.key, it.value) }
        // The resume span is also always marked ok.
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span?.end()
    }

    @JvmStatic
    fun endOrganizeRoot(sessionId: String) {
        TraceSpanFactory.startTrace(
            "organize_root",
            sessionId,
            "organize_trace_name",
        ).startSpan()
    }
}
