package com.alrivik.chat.trace

import com.efs.tracing.SpanContext
import com.efs.tracing.Tracer

/**
 * The name callers use for the trace-context functions of TraceContextManager.kt: each member
 * hands on to the top-level declaration of the same name.
 */
object TraceContextManager {

    @get:JvmName("tracer")
    val tracer: Tracer
        get() = com.alrivik.chat.trace.tracer

    fun getTracer(): Tracer = com.alrivik.chat.trace.tracer

    val currentContext: TraceContext
        get() = com.alrivik.chat.trace.currentContext

    fun activate(context: TraceContext) = com.alrivik.chat.trace.activate(context)

    fun deactivate(traceId: String) = com.alrivik.chat.trace.deactivate(traceId)

    fun findContext(traceId: String?): TraceContext = com.alrivik.chat.trace.findContext(traceId)

    fun startRootTrace(traceId: String, bizId: String?, agentId: String?): SpanContext =
        com.alrivik.chat.trace.startRootTrace(traceId, bizId, agentId)
}
