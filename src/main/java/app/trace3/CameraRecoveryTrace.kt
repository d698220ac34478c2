/*
 * Reports camera-recovery show, close and click events as short traces through TraceSpanFactory.
 * Each public method creates a random trace id, starts a root span and then an event span as its
 * child. It tags the event span with image count, show time and session id, and ends it.
 * finishRecoveryRoot then copies the same tags onto the root, sets its status and ends it. Each
 * call therefore yields one self-contained two-span trace, and the three methods differ only in
 * the event span id.
 */
package app.trace3

import com.efs.tracing.SpanStatus
import java.util.UUID

/**
 * 相机恢复功能相关的链路埋点
 */
object CameraRecoveryTrace {

    @JvmStatic
    fun reportRecoveryShow(sessionId: String, count: Int, showTime: String) {
        // These names must match those in finishRecoveryRoot, which finds the root again by trace
        // id, span id and trace name.
        val traceName = "camera_recovery_trace_name"
        val rootSpanId = "camera_recovery_root"
        val showSpanId = "span_recovery_show"
        // All values are strings; e.g. count 3 gives "image_count" = "3", and the session id goes
        // under dim_0.
        val traceParams = mapOf(
            "image_count" to count.toString(),
            "show_time" to showTime,
            "dim_0" to sessionId
        )
        // A new UUID per call means two reports never share a root, even for the same sessionId.
        val traceId = UUID.randomUUID().toString()
        // start root span
        TraceSpanFactory.startTrace(rootSpanId, traceId, traceName).startSpan()
        // start span
        val builder = TraceSpanFactory.startTrace(showSpanId, traceId, traceName)
        // The root is looked up only after it was started; if the lookup returns null, the event
        // span starts without a parent.
        val rootSpan = TraceSpanFactory.findSpan(traceId, rootSpanId, traceName)
        if (rootSpan != null) {
            builder.setParent(rootSpan)
        }
        builder.startSpan()
        // If the event span cannot be found, no attributes are set and nothing is ended here, but
        // the root is still finished below.
        val showSpan = TraceSpanFactory.findSpan(traceId, showSpanId, traceName)
        traceParams.forEach { (key, value) ->
            showSpan?.setAttribute(key, value)
        }
        showSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        showSpan?.end()

        // Runs after the event span has ended, so the child closes before its parent; passing 0
        // gives the root an ok status.
        finishRecoveryRoot(traceId, 0, traceParams)
    }

    @JvmStatic
    fun reportRecoveryClose(sessionId: String, count: Int, showTime: String) {
        val traceName = "camera_recovery_trace_name"
        val rootSpanId = "camera_recovery_root"
        val closeSpanId = "span_recovery_close"
        val traceParams = mapOf(
            "image_count" to count.toString(),
            "show_time" to showTime,
            "dim_0" to sessionId
        )
        val traceId = UUID.randomUUID().toString()
        // start root span
        TraceSpanFactory.startTrace(rootSpanId, traceId, traceName).startSpan()
        // start span
        val builder = TraceSpanFactory.startTrace(closeSpanId, traceId, traceName)
        val rootSpan = TraceSpanFactory.findSpan(traceId, rootSpanId, traceName)
        if (rootSpan != null) {
            builder.setParent(rootSpan)
        }
        builder.startSpan()
        val closeSpan = TraceSpanFactory.findSpan(traceId, closeSpanId, traceName)
        traceParams.forEach { (key, value) ->
            closeSpan?.setAttribute(key, value)
        }
        closeSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        closeSpan?.end()

        // Same order as in reportRecoveryShow: the close span ends, then the root.
        finishRecoveryRoot(traceId, 0, traceParams)
    }

    @JvmStatic
    fun reportRecoveryClick(sessionId: String, count: Int, showTime: String) {
        val traceName = "camera_recovery_trace_name"
        val rootSpanId = "camera_recovery_root"
        val clickSpanId = "span_recovery_click"
        val traceParams = mapOf(
            "image_count" to count.toString(),
            "show_time" to showTime,
            "dim_0" to sessionId
        )
        val traceId = UUID.randomUUID().toString()
        // start root span
        TraceSpanFactory.startTrace(rootSpanId, traceId, traceName).startSpan()
        // start span
        val builder = TraceSpanFactory.startTrace(clickSpanId, traceId, traceName)
        val rootSpan = TraceSpanFactory.findSpan(traceId, rootSpanId, traceName)
        if (rootSpan != null) {
            builder.setParent(rootSpan)
        }
        builder.startSpan()
        val clickSpan = TraceSpanFactory.findSpan(traceId, clickSpanId, traceName)
        traceParams.forEach { (key, value) ->
            clickSpan?.setAttribute(key, value)
        }
        clickSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        clickSpan?.end()

        // Same order as in reportRecoveryShow: the click span ends, then the root.
        finishRecoveryRoot(traceId, 0, traceParams)
    }

    private fun finishRecoveryRoot(traceId: String, result: Int, traceParams: Map<String, String>) {
        val traceName = "camera_recovery_trace_name"
        val rootSpanId = "camera_recovery_root"
        // When this returns null, every following step is skipped.
        val rootSpan = TraceSpanFactory.findSpan(traceId, rootSpanId, traceName)
        traceParams.forEach { (key, value) ->
            rootSpan?.setAttribute(key, value)
        }
        // Any non-zero result marks the root as an error with an empty message.
        if (result == 0) {
            rootSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            rootSpan?.setStatus(SpanStatus.SpanStatusCode.error, "")
        }
        rootSpan?.end()
    }

}
