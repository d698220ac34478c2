/*
 * Keeps one process-wide active trace context and falls back to a lazily built default when none
 * is active. Every context ever activated is remembered so that findContext can resolve a trace id
 * later. activate swaps the active context, logs the switch and pushes the business and agent ids
 * into the shared tracer's resources. deactivate undoes this only while the given id is still the
 * active one. startRootTrace emits one ended root span per trace id and returns a context pointing
 * at it.
 */
package com.alrivik.chat.trace

import com.efs.tracing.SpanContext
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceLimits
import com.efs.tracing.Tracer
import com.uc.sdk.ulog.ULog
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import kotlin.LazyThreadSafetyMode

/**
 * SYNCHRONIZED makes concurrent first callers share one tracer instance.
 */
private val lazyTracer = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatTraceFactory().invoke() }
val tracer: Tracer
    get() = lazyTracer.value

private val activeContext = AtomicReference<TraceContext>(null)

/**
 * Contexts are added on each activate and never removed here, so this set keeps every context
 * seen.
 */
private val contextListeners = CopyOnWriteArraySet<TraceContext>()

private val lazyDefaultContext = lazy {
    GlobalTraceInfoFactory().invoke()
}

val currentContext: TraceContext
    get() = activeContext.get() ?: lazyDefaultContext.value

fun activate(context: TraceContext) {
    val old = activeContext.getAndSet(context)
    contextListeners.add(context)
    ULog.i("ChatWindow", "active trace context: $old -> $context")
    ChatTraceLogger.endTraceOnSwitch(context.traceId, context.bizId)

    tracer.putResource("biz.id", context.bizId)
    tracer.putResource("agent.id", context.agentId)
}

fun deactivate(traceId: String) {
    ULog.i("ChatWindow", "inactive trace context : $traceId when ${activeContext.get()}")
    // A late deactivate for an older trace leaves a newer active context in place.
    if (activeContext.get()?.traceId == traceId) {
        activeContext.set(null)
        ChatTraceLogger.endTrace(traceId)

        tracer.putResource("biz.id", null)
        tracer.putResource("agent.id", null)
    }
}

fun findContext(traceId: String?): TraceContext {
    return if (traceId.isNullOrEmpty()) {
        currentContext
    } else {
        // The lookup checks the active context first, then the default, then any previously
        // activated context.
        activeContext.get().takeIf { traceId == it?.traceId }
            ?: lazyDefaultContext.value.takeIf { traceId == it?.traceId }
            ?: contextListeners.first { traceId == it.traceId }
    }
}

private val startedTraceIds = mutableSetOf<String>()

fun startRootTrace(traceId: String, bizId: String?, agentId: String?): SpanContext {
    synchronized(startedTraceIds) {
        // A repeated id skips span creation but still returns the root context below.
        if (traceId !in startedTraceIds) {
            // Raises maxEvents to at least 100 and never lowers a larger value.
            TraceLimits.maxEvents = TraceLimits.maxEvents.coerceAtLeast(100)
            startedTraceIds.add(traceId)
            tracer.spanBuilder("root").apply {
                setSpanId("root")
                setTraceId(traceId)
                setSpanCode("root")
                setAttribute("biz.id", bizId)
                setAttribute("agent.id", agentId)
                setAttribute("biz_id", bizId)
                setAttribute("agent_id", agentId)
                setAttribute("dim_0", bizId)
                setAttribute("dim_1", agentId)
            }.startSpan().apply {
                setResource("biz.id", bizId)
                setResource("agent.id", agentId)
            }.end()
        }
    }
    return SpanContext(traceId, "root", TraceFlag.none)
}
