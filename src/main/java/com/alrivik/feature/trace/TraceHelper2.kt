/*
 * Resolves tracers by trace name and hands out spans or span builders from them. Every public
 * entry point goes through getOrCreateTrace, which initialises the reporter, returns a cached
 * tracer while its weak reference is still live, and otherwise builds a new one and caches it
 * under the name. Lookups use the name only, so the bid, sample rate and release passed in take
 * effect only when a tracer is actually built.
 */
package com.alrivik.feature.trace

import android.text.TextUtils
import com.efs.tracing.ExportConfig
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.alrivik.webcore.WpkReporterHelper
import runtime.AppRuntimeState
import java.lang.ref.WeakReference

object TraceHelper2 {
    /**
     * Weak references let an idle tracer be collected; a cleared entry stays in the map until the
     * next request for that name replaces it.
     */
    private val traceCache: MutableMap<String, WeakReference<Tracer>> = LinkedHashMap<String, WeakReference<Tracer>>()

    @JvmStatic
    fun startSpanBySpanId(spanId: String, traceId: String, traceName: String, sampleRate: Double): Span? {
        val tracer: Tracer = getTraceOrDefault(traceName, sampleRate)
        return tracer.getSpan(traceId, spanId)
    }

    @JvmStatic
    fun startSpanByTraceId(traceId: String, spanId: String, traceName: String, sampleRate: Double): Span? {
        // Does the same lookup as startSpanBySpanId; only the order of the two id parameters
        // differs.
        val tracer: Tracer = getTraceOrDefault(traceName, sampleRate)
        return tracer.getSpan(traceId, spanId)
    }

    @JvmStatic
    fun startSpanWithBid(traceId: String, spanId: String, traceName: String, sampleRate: Double, bid: String): Span? {
        // The bid applies only if no live tracer is cached under traceName yet.
        val tracer = getOrCreateTrace(bid, traceName, sampleRate, "")
        return tracer.getSpan(traceId, spanId)
    }

    @JvmStatic
    fun newSpan(spanName: String, traceId: String, traceName: String, sampleRate: Double): SpanBuilder {
        val tracer: Tracer = getTraceOrDefault(traceName, sampleRate)
        val spanBuilder = SpanBuilder(spanName, tracer)
        // The span name doubles as span id and span code, so two spans with one name share an id;
        // newSpanWithSpanId takes a separate id.
        spanBuilder.setSpanId(spanName)
        spanBuilder.setTraceId(traceId)
        spanBuilder.setSpanCode(spanName)
        return spanBuilder
    }

    @JvmStatic
    fun newSpanWithBid(spanName: String, traceId: String, traceName: String, sampleRate: Double, bid: String): SpanBuilder {
        val tracer: Tracer = getOrCreateTrace(bid, traceName, sampleRate, "")
        val spanBuilder = SpanBuilder(spanName, tracer)
        spanBuilder.setSpanId(spanName)
        spanBuilder.setTraceId(traceId)
        spanBuilder.setSpanCode(spanName)
        return spanBuilder
    }

    @JvmStatic
    fun newSpanWithSpanId(spanName: String, spanId: String, traceId: String, traceName: String, sampleRate: Double): SpanBuilder {
        val tracer: Tracer = getTraceOrDefault(traceName, sampleRate)
        val spanBuilder = SpanBuilder(spanName, tracer)
        spanBuilder.setSpanId(spanId)
        spanBuilder.setTraceId(traceId)
        spanBuilder.setSpanCode(spanName)
        return spanBuilder
    }

    @JvmStatic
    fun getOrCreateTrace(bid: String, traceName: String, sampleRate: Double, rel: String): Tracer {
        // Reporter initialisation runs on every call, cache hit or not.
        WpkReporterHelper.initReporter()
        if (traceCache.containsKey(traceName) && traceCache[traceName]?.get() != null) {
            return traceCache[traceName]?.get()!!
        } else {
            synchronized(this) {
                val options = TraceOptions()
                if (!TextUtils.isEmpty(bid)) {
                    options.bid = bid
                }
                options.sampleRate = sampleRate
                val exportConfig: ExportConfig = options.exportConfig
                // New tracers start with export switched off, batches of 50 and a 300000 ms
                // (five-minute) export delay.
                exportConfig.enabled = false
                exportConfig.batchSize = 50
                exportConfig.exportDelayMillis = 300000
                if (!TextUtils.isEmpty(rel)) {
                    options.release = rel
                }
                val builder = TraceProvider.getInstance().newTracerBuilder(traceName)
                builder.setConfig(options)
                builder.setTraceCode(traceName)
                val tracer = builder.build()
                // Runtime state is attached only when a tracer is built, never on a cache hit.
                tracer.putResource("", AppRuntimeState.getRuntimeState())
                traceCache[traceName] = WeakReference<Tracer>(tracer)
                return tracer
            }
        }
    }

    @JvmStatic
    fun getTraceOrDefault(traceName: String, sampleRate: Double, rel: String = ""): Tracer {
        // An empty bid leaves the options' bid unset, unless an earlier getOrCreateTrace call with
        // a bid already cached a tracer under this name.
        return getOrCreateTrace("", traceName, sampleRate, rel)
    }
}
