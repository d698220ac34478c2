package app.delegate2

import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder

/**
 * Trace creation and lookup both throw until a TraceFactory is assigned.
 */
object TraceDelegateHolder {

    var delegate: TraceFactory = object :TraceFactory{
        override fun startTrace(
            spanName: String,
            traceId: String,
            traceName: String,
            beginWallClockTime: Double
        ): SpanBuilder {
            throw NotImplementedError("init trace delegate first.")
        }

        // Throws instead of returning null, so "not found" and "not initialized" are never
        // confused.
        override fun findSpan(
            traceId: String,
            spanId: String,
            traceName: String,
            beginWallClockTime: Double
        ): Span? {
            throw NotImplementedError("init trace delegate first.")
        }
    }
}
