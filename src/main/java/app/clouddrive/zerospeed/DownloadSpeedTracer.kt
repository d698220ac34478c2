/*
 * Holds one lazily built tracer for zero-speed spans, plus the on/off switch read from remote
 * config while that tracer is built. Callers get the singleton with getInstance and pass a fresh
 * id to startSpan2, which names the span "zero_speed" and uses the id as both trace and span id.
 */
package app.clouddrive.zerospeed

import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.Tracer
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.uc.sdk.cms.CMSService
import com.alrivik.webcore.WpkReporterHelper

class DownloadSpeedTracer private constructor() {

    /**
     * Declared before checker, so it is first set to false and then overwritten by buildChecker;
     * with the two declarations swapped it would always end up false.
     */
    private var enabled = false
    
    private var checker: Tracer? = buildChecker()

    companion object {

        private val instance = lazy { DownloadSpeedTracer() }

        fun getInstance() = instance.value
        
    }

    fun isEnabled() = enabled

    fun startSpan2(traceId: String): Span {
        // A fallback tracer is built on each call and not stored, and building it re-reads the
        // switch.
        val checker = this.checker ?: buildChecker()
        return SpanBuilder("zero_speed", checker).let {
            it.setTraceId(traceId)
            it.setSpanId(traceId)
            it.startSpan()
        }
    }

    private fun buildChecker(): Tracer {
        WpkReporterHelper.initReporter()

        enabled = "1" == CMSService.getInstance().getParamConfig("cms_cloud_download_zero_check", "1")

        val traceOptions = TraceOptions().apply {
            bid = "quark_flutter_cloud_disk"
            sampleRate = 1.0
            timeoutMillis = 2 * 60 * 1000
            exportConfig.apply {
                batchSize = 50
                exportDelayMillis = 5 * 60 * 1000
            }
        }

        return TraceProvider.getInstance().newTracerBuilder("download_speed_checker").run {
            setConfig(traceOptions)
            build()
        }
    }

}
