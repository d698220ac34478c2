/*
 * Adapts the shared tracing interface onto TraceHelper2 spans. initTraceName stores the trace name
 * and id that every later call passes along, so it has to run first; until then both are empty
 * strings. startTask and endTask form one pair keyed by currentSpanName, so only one task is
 * tracked at a time. Child spans are named explicitly by the caller.
 */
package com.alrivik.base.kmp

import com.efs.tracing.SpanStatus
import com.alrivik.feature.trace.TraceHelper2
import trace.Tracer

/**
 * Tracer 的 Android 实现。
 */
class TraceBridge : Tracer() {

    private var traceName: String = ""
    private var traceId: String = ""
    private var currentSpanName: String = ""

    override fun initTraceName(traceName: String, traceId: String, bid: String?) {
        this.traceName = traceName
        this.traceId = traceId
    }

    /**
     * Overwrites the remembered name, so a second startTask before endTask makes endTask target
     * the newer span.
     */
    override fun startTask(spanName: String, bid: String?) {
        currentSpanName = spanName
        val span = TraceHelper2.newSpanWithBid(
            spanName, traceId, traceName, 1.0,
            bid ?: ""
        )
        // 启动新建的 span
        span.startSpan()
    }

    override fun endTask(err: Int, attribMap: Map<String, String>?, bid: String?) {
        // The span is fetched by trace id and task name, and a null result records nothing. A
        // nonzero err such as 3 sets error status with "failed!,err: 3".
        val span = TraceHelper2.startSpanWithBid(
            traceId, currentSpanName, traceName, 1.0,
            bid ?: ""
        )
        if (span != null) {
            attribMap?.forEach { (k, v) -> span.setAttribute(k, v) }
            if (err == 0) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "OK")
            } else {
                span.setStatus(SpanStatus.SpanStatusCode.error, "failed!,err: $err")
            }
            // 结束 span
            span.end()
        }
    }

    override fun addChildSpan(
        spanName: String,
        parentSpan: String,
        attribMap: Map<String, String>?,
        bid: String?
    ) {
        // The parent is fetched by its name. The child's span id is its own name, and it starts
        // without a parent when none is found.
        val currentSpan = TraceHelper2.startSpanWithBid(
            traceId, parentSpan, traceName, 1.0,
            bid ?: ""
        )
        val span =
            TraceHelper2.newSpanWithBid(spanName, traceId, traceName, 1.0, bid ?: "")
        // 依次设置 traceId、spanId 和父 span
        span.setTraceId(traceId)
        span.setSpanId(spanName)
        if (currentSpan != null) {
            span.setParent(currentSpan)
        }
        attribMap?.forEach { (k, v) -> span.setAttribute(k, v) }
        span.startSpan()
    }

    override fun startChildSpan(
        spanName: String,
        spanId: String,
        parentSpan: String,
        attribMap: Map<String, String>?
    ) {
        // Unlike addChildSpan, the parent lookup takes no bid, and the child uses the caller's
        // spanId rather than its name.
        val currentChildSpan =
            TraceHelper2.startSpanByTraceId(traceId, parentSpan, traceName, 1.0)
        val span = TraceHelper2.newSpanWithSpanId(
            spanName, spanId, traceId, traceName, 1.0
        )
        span.setTraceId(traceId)
        span.setSpanId(spanId)
        if (currentChildSpan != null) {
            span.setParent(currentChildSpan)
        }
        attribMap?.forEach { (k, v) -> span.setAttribute(k, v) }
        span.startSpan()
    }

    override fun endChildSpan(
        spanName: String,
        err: Int,
        attribMap: Map<String, String>?,
        bid: String?
    ) {
        // Looked up by name with the bid. Attributes and status are then set the same way as in
        // endTask.
        val span = TraceHelper2.startSpanWithBid(
            traceId, spanName, traceName, 1.0, bid ?: ""
        )
        if (span != null) {
            attribMap?.forEach { (k, v) -> span.setAttribute(k, v) }
            if (err == 0) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "OK")
            } else {
                span.setStatus(SpanStatus.SpanStatusCode.error, "failed!,err: $err")
            }
            span.end()
        }
    }

    override fun recordSpan(
        spanName: String,
        spanId: String,
        err: Int,
        attribMap: Map<String, String>?
    ) {
        // Looked up by spanId, and spanName is not used. A null result skips attributes, status
        // and end.
        val span = TraceHelper2.startSpanByTraceId(traceId, spanId, traceName, 1.0)
        attribMap?.forEach { (k, v) -> span?.setAttribute(k, v) }
        if (span != null) {
            if (err == 0) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "OK")
            } else {
                span.setStatus(SpanStatus.SpanStatusCode.error, "failed!,err: $err")
            }
        }
        span?.end()
    }
}
