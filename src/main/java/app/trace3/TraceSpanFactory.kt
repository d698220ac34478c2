/*
 * Wraps TraceHelper2 calls for finding, creating and starting spans and tracers, and passes each
 * one a sample rate. The rate is read from the CMS config on every call, so the trace objects
 * built on these wrappers pick up a changed rate on their next call.
 */
package app.trace3

import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.Tracer
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.trace.TraceHelper2

/**
 * TraceSpan 工厂类，全局查找或创建 trace span
 */
object TraceSpanFactory {

    @JvmStatic
    fun startSpan(spanId: String, traceId: String, traceName: String): Span? {
        return TraceHelper2.startSpanBySpanId(spanId, traceId, traceName, traceSampleRate)
    }

    @JvmStatic
    fun startTrace(spanName: String, traceId: String, traceName: String): SpanBuilder {
        return TraceHelper2.newSpan(spanName, traceId, traceName, traceSampleRate)
    }

    @JvmStatic
    fun startSpanWithId(spanName: String, spanId: String, traceId: String, traceName: String): SpanBuilder {
        return TraceHelper2.newSpanWithSpanId(spanName, spanId, traceId, traceName, traceSampleRate)
    }

    @JvmStatic
    fun startRootTrace(traceName: String): Tracer {
        return TraceHelper2.getTraceOrDefault(traceName, traceSampleRate)
    }

    @JvmStatic
    fun findSpan(traceId: String, spanId: String, traceName: String): Span? {
        return TraceHelper2.startSpanByTraceId(traceId, spanId, traceName, traceSampleRate)
    }

    @JvmStatic
    val traceSampleRate: Double
        get() {
            // Read on every access; e.g. "0.5" gives 0.5, a non-numeric value such as "abc" gives
            // 1.0, and a null config value makes !! throw.
            val cmsTraceSampleRate = CMSService.getInstance().getParamConfig("cms_camera_trace_sample_rate", "1.0")
            val result = cmsTraceSampleRate!!.toDoubleOrNull()
            return result ?: 1.0
        }
}
