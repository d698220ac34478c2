/*
 * Opens named spans under the root trace of the found context, and closes them with a status and
 * extra attributes. It also emits one-shot spans through TraceDelegateHolder. A caller keeps the
 * returned SpanHolder from startSpan and passes it to endSpan.
 */
package com.alrivik.chat.trace

import com.efs.tracing.Span
import com.efs.tracing.SpanStatus
import app.delegate2.TraceDelegateHolder
import java.util.UUID

object TraceSpanHelper {

    data class SpanHolder(val span: Span, val traceId: String, val spanId: String)

    fun startSpan(spanName: String, spanId: String?, attr: Map<String, String>?): SpanHolder {
        val traceId = TraceContextManager.currentContext.traceId
        val finalSpanId = spanId ?: UUID.randomUUID().toString()
        /**
         * The span is tagged with the biz and agent ids under three key styles, then the caller's
         * attributes are added. Its id is a random UUID when none is given, and its timeout is 120
         * seconds.
         */
        val context = TraceContextManager.findContext(null)
        val rootContext = TraceContextManager.startRootTrace(context.traceId, context.bizId, context.agentId)
        val builder = TraceContextManager.tracer.createSpanBuilder(spanName).apply {
            setParentContext(rootContext)
            setTraceId(context.traceId)
            setAttribute("biz.id", context.bizId)
            setAttribute("agent.id", context.agentId)
            setAttribute("biz_id", context.bizId)
            setAttribute("agent_id", context.agentId)
            setAttribute("dim_0", context.bizId)
            setAttribute("dim_1", context.agentId)
            setSpanId(finalSpanId)
            setSpanCode(spanName)
            attr?.forEach { (key, value) -> setAttribute(key, value) }
            setTimeoutMillis(120000L)
        }
        val span = builder.startSpan()
        return SpanHolder(span!!, traceId, finalSpanId)
    }

    fun endSpan(span: SpanHolder, result: Boolean, attributes: Map<String, String>?) {
        // Attributes are set before the status and end() call.
        if (attributes != null) {
            for ((key, value) in attributes) {
                span.span.setAttribute(key, value)
            }
        }
        span.span.setStatus(if (result) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, "")
        span.span.end()
    }

    fun reportRunningSpan(
        root: String = "chat_running_trace",
        traceName: String,
        traceId: String,
        result: Boolean,
        attributes: Map<String, Any?>? = null
    ) {
        // The span is created and ended at once, so it records an outcome rather than a duration;
        // when the delegate returns null, nothing is reported.
        val span =
            TraceDelegateHolder.delegate.createSpan(traceId, root, traceName, 1.0)
        if (span != null) {
            attributes?.forEach { (t, u) -> span.setAttribute(t, u) }
            span.setStatus(if (result) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, "")
            span.end()
        }
    }

}
