/*
 * Creates a SpanBuilder for a named span and keeps one Tracer per trace name in a cache of weak
 * references, so a tracer no longer used elsewhere can be collected and later rebuilt. The lookup
 * is double-checked: a lock-free read first, then a second read under the object's lock before
 * building. Concurrent callers for the same name therefore end up sharing one tracer. The sample
 * rate is read on every call but only takes effect when a tracer is built, so a cached tracer
 * keeps the rate it was created with.
 */
package bradavan.trace

import android.text.TextUtils
import com.efs.tracing.SpanBuilder
import com.efs.tracing.Tracer
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.uc.sdk.cms.CMSService
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object TraceFactory {

    private val traceCache = ConcurrentHashMap<String, WeakReference<Tracer>>()

    @JvmStatic
    fun startSpan(spanName: String, traceId: String, traceName: String): SpanBuilder {
        // A config value of "0.25" gives 0.25, and a value that does not parse as a double (for
        // example "abc") falls back to 1.0.
        val sample = CMSService.getInstance().getParamConfig("cms_bradavan_trace_sample_rate", "1.0")!!.toDoubleOrNull() ?: 1.0
        // get() returns null both when no entry exists and when the referenced tracer has been
        // collected; either case goes on to build a new one.
        val tracer = traceCache.get(traceName)?.get() ?: synchronized(this) {
            // Re-reads under the lock, so a thread that waited while another built the tracer
            // returns that tracer instead of building a second one.
            traceCache.get(traceName)?.get()?.let { return@synchronized it }
            val traceOptions = TraceOptions().apply {
                if (!TextUtils.isEmpty("")) {
                    bid = ""
                }
                sampleRate = sample
                exportConfig.apply {
                    enabled = false
                    batchSize = 50
                    // 5 * 60 * 1000 = 300,000 milliseconds, that is five minutes.
                    exportDelayMillis = 5 * 60 * 1000
                }
                if (!TextUtils.isEmpty("")) {
                    release = ""
                }
            }
            TraceProvider.getInstance().newTracerBuilder(traceName).apply {
                setConfig(traceOptions)
                setTraceCode(traceName)
            }.build().also {
                // Overwrites any entry whose reference was cleared.
                traceCache[traceName] = WeakReference(it)
            }!!
        }
        // The span name serves as both span id and span code, while the trace id comes from the
        // caller.
        return SpanBuilder(spanName, tracer).apply {
            setSpanId(spanName)
            setTraceId(traceId)
            setSpanCode(spanName)
        }
    }
}
