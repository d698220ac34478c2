/*
 * Writes every log line to ULog and, when the remote switch is on, also records it as an event on
 * a span kept for its trace context. The spans live in activeSpans, keyed by context trace id.
 * logToSpan gets or creates one through startSpan and adds the event. endSpan closes it when it is
 * forced, too old or full, and the next log then opens a new span with the next index. The map and
 * tag counts are only touched under one lock, and span.end() runs after that lock is released.
 */
package com.alrivik.chat.trace

import android.util.Log
import debug.DebugAssert
import com.efs.tracing.AttributesMap
import com.efs.tracing.Span
import com.efs.tracing.TraceLimits
import com.uc.sdk.ulog.ULog
import app.delegate2.AppHostDelegateHolder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

object ChatTraceLogger {

    /** This object, as callers name it. */
    val instance: ChatTraceLogger get() = this

    /**
     * 仅是否开启打点的配置
     */
    private val traceEnabled by lazy {
        // Read once on first use, so later changes to the switch do not reach this object.
        AiChatLogTraceSwitch()()
    }

    /**
     * Also read once; it bounds a span's age in endSpan, and doubled it is the tracer timeout of
     * each new span.
     */
    private val spanTimeoutMs by lazy {
        LogTraceIntervalProvider().invoke()
    }

    private val lock = Object()

    /**
     * An ended span leaves its entry with a null span, so the next span for that trace id gets the
     * next index.
     */
    private val activeSpans: MutableMap<String, LogState> = mutableMapOf()

    private data class LogState(
        val span: SpanHolder?,
        val index: Int
    )

    /**
     * eventCount is atomic because logToSpan increments it outside the lock; tagCount is only
     * filled in debug builds and is changed under the lock.
     */
    private data class SpanHolder(
        val span: Span,
        val startTime: Long,
        val eventCount: AtomicInteger = AtomicInteger(0),
        val tagCount: MutableMap<String, Int> = mutableMapOf()
    )

    fun debug(tag: String, message: String) {
        debugWithId(null, tag, message)
    }

    fun info(tag: String, message: String) {
        infoWithId(null, tag, message)
    }

    /** Same as [info]. */
    fun i(tag: String, message: String) {
        info(tag, message)
    }

    fun infoWithId(traceId: String?, tag: String, message: String) {
        ULog.i(tag, message)
        if (!isEnabled()) return

        logToSpan(traceId, "i", tag, message)
    }

    fun debugWithId(traceId: String?, tag: String, message: String) {
        ULog.i(tag, message)
        if (!isEnabled()) return

        logToSpan(traceId, "d", tag, message)
    }

    fun errorWithId(traceId: String?, tag: String, message: String) {
        ULog.e(tag, message)
        // Errors also go to logcat, besides ULog.
        Log.e(tag, message)
        if (!isEnabled()) return

        logToSpan(traceId, "e", tag, message)
    }

    /**
     * 以 traceId 为索引，确保区分业务日志为独立串，为避免日志数量持续繁衍，增加数量与时间限制
     */
    private fun logToSpan(
        traceId: String? = null,
        level: String,
        tag: String = "ChatWindow",
        content: String,
        time: Long = System.currentTimeMillis()
    ) {
        try {
            // Tries at most three spans: when the current span is full, it is force-ended and the
            // next pass opens a fresh one. With maxEvents at 100, calls raising the count to 1
            // through 99 add events. The next call makes it 100, fails the check and ends the
            // span, and its line becomes event 1 of the new span.
            val context = TraceContextManager.findContext(traceId)
            var tryTimes = 0
            do {
                val holder = startSpan(context).span
                if (holder == null) {
                    DebugAssert.fail("never happen")
                    break
                }
                // maxEvents is a limit shared with the tracing library; here it is only ever
                // raised, to at least 100.
                TraceLimits.maxEvents = max(100, TraceLimits.maxEvents)
                // 需要限制单个 Span 的事件数量
                if (holder.eventCount.incrementAndGet() < TraceLimits.maxEvents) {
                    val attrs = AttributesMap()
                    // The key joins the tag and the thread id, for example ChatWindow_12, so lines
                    // from different threads stay apart.
                    attrs["${tag}_${Thread.currentThread().id}"] = content
                    if (AppHostDelegateHolder.delegate.isDebug()) {
                        synchronized(lock) {
                            holder.tagCount[tag] = (holder.tagCount[tag] ?: 0) + 1
                        }
                    }

                    if (AppHostDelegateHolder.delegate.isDebug()) {
                        tag.reversed().toString()
                        holder.eventCount.get()
                    }
                    holder.span.addEvent("log", time, attrs)
                    break
                } else {
                    endSpan(context.traceId, true)
                }
            } while (++tryTimes < 3) // 循环不会超过3次
            // Afterwards the span is ended unforced, which only happens if it has outlived
            // spanTimeoutMs or reached maxEvents.
            endSpan(context.traceId, false)
        } catch (e: Exception) {
            // Exceptions are reported through DebugAssert and never reach the caller.
            DebugAssert.failWithError("", e)
        }

    }

    private fun endSpan(rootTraceId: String, byEnd: Boolean) {
        var span: Span? = null
        synchronized(lock) {
            // Does nothing when the id has no entry or no open span.
            val state = activeSpans[rootTraceId] ?: return
            val holder = state.span ?: return
            // The age test only applies when startTime is above 0.
            if (byEnd || (holder.startTime > 0 && System.currentTimeMillis() - holder.startTime > spanTimeoutMs)
                || holder.eventCount.get() >= TraceLimits.maxEvents
            ) {
                span = holder.span
                // Keeps the index, so the next startSpan numbers its span one higher.
                activeSpans[rootTraceId] = state.copy(span = null)
                ULog.i("ChatTrace", "end span(${state.index}) $rootTraceId -> ${holder.eventCount.get()}")
                // 如果快速进入多次，则需要定位对应 tag 打印
                if (AppHostDelegateHolder.delegate.isDebug()) {
                    // In debug builds, a span that filled up within 200 ms reports its ten most
                    // used tags, to show where the flood came from.
                    if (System.currentTimeMillis() - holder.startTime < 200 && holder.eventCount.get() >= TraceLimits.maxEvents) {
                        val list = holder.tagCount.entries.sortedByDescending { it.value }
                        val msg =
                            list.subList(0, min(10, list.size)).joinToString(" ", transform = {
                                "${it.key}:${it.value}"

                            })
                        ULog.e("ChatTrace", "too much log trace in 500ms, ${holder.eventCount.get()} $msg")
                        DebugAssert.fail("too much log trace $msg")
                    }
                }
            }
        }
        // Non-null only when this call detached the span, so each detached span is ended here
        // once.
        span?.end()
    }

    private fun startSpan(context: TraceContext): LogState {
        synchronized(lock) {
            var holder = activeSpans[context.traceId]
            var span = holder?.span?.span
            // A new span is made when there is no entry, no open span, or the stored span has
            // already ended.
            if (span?.isEnded ?: true) {
                if (span != null) {
                    span.end()
                }
                // The index starts at 1 and grows per trace id, giving span ids such as 1_abc,
                // then 2_abc.
                val traceIdLocal = (holder?.index ?: 0) + 1
                DebugAssert.assertCondition(context.type != Type.UNKNOWN, true, "all trace log trace should be biz/global")
                span = TraceContextManager.tracer.createSpanBuilder("native_log_${context.type.value}")
                    .apply {
                        setSpanId("${traceIdLocal}_${context.traceId}")
                        setTraceId(context.traceId)
                        setSpanCode("native_log_${context.type.value}")
                        setTimeoutMillis(spanTimeoutMs.times(2L))
                        // Parents the span to the root trace of this context; the agent id is
                        // passed as null here.
                        val rootContext = TraceContextManager.startRootTrace(context.traceId, context.bizId, null)
                        setParentContext(rootContext)
                        context.bizId?.let { setAttribute("biz_id", it) }
                        context.agentId?.let { setAttribute("agent_id", it) }
                    }
                    .startSpan()
                span.setAttribute("index", traceIdLocal)
                span.setAttribute("type", context.type.value)
                span.setResource("biz.id", context.bizId)
                holder = LogState(SpanHolder(span!!, System.currentTimeMillis()), traceIdLocal)
                activeSpans[context.traceId] = holder

                ULog.i("ChatTrace", "start span($traceIdLocal) ${context.traceId}")
            }

            return holder!!
        }
    }

    private fun isEnabled(): Boolean = traceEnabled

    fun endTraceOnSwitch(
        traceId: String, info: String? = null, windowName: String? = null
    ) {
        val traceContext = TraceContextManager.currentContext
        // Only a business context whose id differs from traceId is closed; a global context stays
        // open.
        if (traceContext.traceId != traceId && isEnabled() && traceContext.type == Type.BIZ) {
            endSpan(traceContext.traceId, true)
        }
    }

    fun endTrace(traceId: String) {
        if (!isEnabled()) return

        // Forces the span closed; a later log for this id opens a new span with the next index.
        endSpan(traceId, true)
    }
}
