/*
 * Records named spans that carry measurements and dimension attributes, all through one tracer
 * that is built on first use. Each track method puts its arguments into an ordered map under fixed
 * keys and passes it to report with an event name and an outcome. report calls recordSpan inside
 * runSafe, which logs any failure. recordSpan starts a root span, copies timer entries and then
 * dimension entries onto it as attributes, sets the status when an outcome is given, and ends the
 * span at once.
 */
package app.trace5

import android.util.Log
import com.efs.tracing.SpanStatus
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.Tracer
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import java.util.LinkedHashMap

object RenvaVanTraceHelper {

    private const val TAG = "RenvaVanTraceHelper"

    /**
     * Volatile, together with the lock in obtainTracer, lets other threads see the built tracer
     * without taking the lock on every read.
     */
    @Volatile
    private var tracer: Tracer? = null


    //统计时间
    //isOk 是否成功

    @JvmStatic
    fun recordSpan(spanName: String, timerMap: Map<String, Any?>, dimMap: Map<String, Any?>?, isOk:Boolean?) {



        val b: SpanBuilder = SpanBuilder(spanName, obtainTracer())
        // Clearing the parent makes each record a root span rather than a child of whatever span
        // is current.
        b.clearParent()
        val span: Span = b.startSpan()

        timerMap.forEach { (key, value) ->
            val attributeKey = key
            span.setAttribute(attributeKey, value)
        }

        dimMap?.forEach { (key, value) ->
            val attributeKey = key
            span.setAttribute(attributeKey, value)
        }



        // A null outcome, as trackPagPreviewPlay passes, leaves the status unset; the description
        // is always empty.
        if (isOk!=null) {
            span.setStatus(
                if (isOk) {
                    SpanStatus.SpanStatusCode.ok
                } else {
                    SpanStatus.SpanStatusCode.error
                },"")
        }

        span.end();


    }


    /**
     * The first read skips the lock once the tracer exists. The second read, inside the lock,
     * stops two threads that both saw null from each building a tracer.
     */
    private fun obtainTracer(): Tracer {
        tracer?.let { return it }
        synchronized(RenvaVanTraceHelper::class.java) {
            tracer?.let { return it }
            val config = TraceOptions()
            // These options apply to every span recorded through this tracer.
            config.forceUpload = true
            val builder = TraceProvider.getInstance().newTracerBuilder("renvavan_trace")
            builder.setConfig(config)
            val built: Tracer = builder.build()
            tracer = built
            return built
        }
    }

    private fun report(
        eventType: String,
        timerMap: Map<String, Any?>,
        isOk: Boolean?,
        dimMap: Map<String, Any?>?
    ) {
        // recordSpan runs inside runSafe, so any exception it throws is logged and never reaches
        // the caller.
        val reporter = Runnable { recordSpan(eventType, timerMap, dimMap, isOk) }
        runSafe(TAG, reporter)
    }

    /**
     * Only Exception is caught, so an Error thrown by the runnable still reaches the caller.
     */
    private fun runSafe(tag: String, runnable: Runnable) {
        try {
            runnable.run()
        } catch (e: Exception) {
            Log.e(tag, "runSafe error", e)
        }
    }

    fun trackPagExportMeta(value: Long, dim_2: Int, isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()


        timerMap["indavg_0"] = value
        timerMap["dim_2"] = dim_2
        report("pag_export_meta", timerMap, isOk, dimMap)
    }

    fun trackPagExport(value: Long, dim_2: Int, dim_3: Boolean, isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any?> = LinkedHashMap()


        timerMap["indavg_0"] = value
        timerMap["dim_2"] = dim_2
        // The flag is stored as 1 or 0, while trackPagPreviewT3 stores its dim_2 flag as a
        // Boolean.
        timerMap["dim_3"] = if (dim_3) 1 else 0
        report("pag_export", timerMap, isOk, dimMap)
    }


    fun trackLivePhotoCreateSuccess(value: Long, dim_2: Int, isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()


        timerMap["indavg_0"] = value
        timerMap["dim_2"] = dim_2
        report("livephoto_create_success", timerMap, isOk, dimMap)
    }

    fun trackLivePhotoSupport(dim_2: Int, isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()


        timerMap["dim_2"] = dim_2
        report("livephoto_support", timerMap, isOk, dimMap)
    }


    fun trackPagCreate(value: Long, dim_2: Int, isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()

        timerMap["dim_2"] = dim_2
        timerMap["indavg_0"] = value
        report("pag_create", timerMap, isOk, dimMap)
    }



    fun trackPagPreviewT3(value0: Long, value1: Long, dim_2: Boolean,  isOk: Boolean, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()
        timerMap["dim_2"] = dim_2
        timerMap["indavg_0"] = value0
        timerMap["indavg_1"] = value1


        report("pag_preview_t3", timerMap, isOk, dimMap)
    }




    /**
     * No outcome is passed, so these spans never get a status.
     */
    fun trackPagPreviewPlay(indPagCreate: Long, indPagAvgduration: Float, indPlayStopDuration: Float, dimMap: Map<String, Any?>?) {
        val timerMap:MutableMap<String, Any> = LinkedHashMap()


        timerMap["indavg_0"] = indPagCreate
        timerMap["indavg_1"] = indPagAvgduration
        timerMap["indavg_2"] = indPlayStopDuration
        // indavg_3 is the stop duration as a percentage of the average duration: 12 and 24 give 12
        // / 24 * 100 = 50. A stop duration of zero or less leaves the key out.
        if(indPlayStopDuration>0.0F){
            timerMap["indavg_3"] = indPlayStopDuration / indPagAvgduration * 100
        }
        report("pag_preview_play", timerMap, null, dimMap)
    }


    /** The preview's PAG load time (the player's name for [trackPagPreviewT3]). */
    fun traceLoadPag(value0: Long, value1: Long, dim_2: Boolean, isOk: Boolean, dimMap: Map<String, Any?>?) =
        trackPagPreviewT3(value0, value1, dim_2, isOk, dimMap)

    /** One playback's time, file frame rate and measured frame rate (the player's name for [trackPagPreviewPlay]). */
    fun tracePlayFps(playTime: Long, frameRate: Float, realFrameRate: Float, dimMap: Map<String, Any?>?) =
        trackPagPreviewPlay(playTime, frameRate, realFrameRate, dimMap)
}
