/*
 * Reports AI video save, live-photo save and playback timings and errors as tracing spans on one
 * Tracer, built when the object initializes with forceUpload set. setCommonParams stores dim_0,
 * dim_1 and video_url in mutable object fields, and every report stamps their current values onto
 * its span through addCommonDims. It should therefore be called before the reports it is meant to
 * tag; values never set go out as empty strings. Each report builds a fresh span with its parent
 * cleared, sets attributes and ends it at once, so no span is nested or left open.
 */
package app.mellazo.stats

import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.efs.tracing.TracingConstants

object AiVideoTracer {
    private val tracer: Tracer
    private var videoUrl: String? = null
    private var dim0Value: String? = null
    private var dim1Value: String? = null

    fun setCommonParams(dim0: String?, dim1: String?, videoUrl: String?) {
        dim0Value = dim0
        dim1Value = dim1
        this.videoUrl = videoUrl
    }

    /**
     * Uses the same span name as the two save-error reports, but with ok status instead of error.
     */
    fun reportVideoSaveCost(indAvg0: Long, indAvg1: Long) {
        val spanBuilder = SpanBuilder("ai_video_result_video_save", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        span.setAttribute("indavg_0", indAvg0)
        span.setAttribute("indavg_1", indAvg1)
        // A successful save cost is reported with ok status.
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()
    }

    /**
     * Playback spans, here and in reportVplayError, are ended without a status being set.
     */
    fun reportVplay(indAvg0: Long) {
        val spanBuilder = SpanBuilder("ai_video_detail_vplay", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        span.setAttribute("indavg_0", indAvg0)
        span.end()
    }

    fun reportVideoSaveError(code: Int, errMsg: String) {
        val spanBuilder = SpanBuilder("ai_video_result_video_save", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        span.setAttribute("dim_2", code)
        span.setAttribute("dim_3", errMsg)
        // dim_4 is 1 here and 2 in reportVideoSaveFallbackError, which tells the two error paths
        // apart under one span name.
        span.setAttribute("dim_4", 1)
        span.setStatus(SpanStatus.SpanStatusCode.error, "")
        span.end()
    }

    fun reportVideoSaveFallbackError(code: Int, errMsg: String) {
        val spanBuilder = SpanBuilder("ai_video_result_video_save", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        span.setAttribute("dim_2", code)
        span.setAttribute("dim_3", errMsg)
        span.setAttribute("dim_4", 2)
        span.setStatus(SpanStatus.SpanStatusCode.error, "")
        span.end()
    }

    fun reportLivePhotoSave(success: Boolean, indAvg0: Long?, indAvg1: Long?, errCode: Int?, errMsg: String?) {
        val spanBuilder = SpanBuilder("ai_video_result_livephoto_save", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        // The success branch writes only timings, and the failure branch writes only the error
        // code and message. The nullable arguments are passed to setAttribute unchanged.
        if (success) {
            span.setAttribute("indavg_0", indAvg1)
            span.setAttribute("indavg_1", indAvg0)
        } else {
            span.setAttribute("dim_2", errCode)
            span.setAttribute("dim_3", errMsg)
        }
        span.setStatus(
            if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
            ""
        )
        span.end()
    }

    fun reportVplayError(code: Int?, errMsg: String?) {
        val spanBuilder = SpanBuilder("ai_video_detail_vplay_err", tracer)
        spanBuilder.clearParent()
        val span: Span = spanBuilder.startSpan()!!
        addCommonDims(span)
        // A null code and message are sent as 0 and an empty string.
        span.setAttribute("dim_2", code ?: 0)
        span.setAttribute("dim_3", errMsg ?: "")
        span.end()
    }

    private fun addCommonDims(span: Span) {
        span.setAttribute("dim_0", dim0Value ?: "")
        span.setAttribute("dim_1", dim1Value ?: "")
        span.setAttribute("video_url", videoUrl ?: "")
    }

    /**
     * Runs once on first access to the object, so the tracer exists before any report method can
     * use it.
     */
    init {
        val ignored = TracingConstants.version
        tracer = TraceProvider.getInstance()
            .newTracerBuilder("ai_pic_generate_trace")
            .setConfig(
                TraceOptions().apply {
                    forceUpload = true
                }
            )
            .build()
    }
}
