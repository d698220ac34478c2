/*
 * Finishes tracing spans with a uniform outcome: each record call sets the success and error_msg
 * attributes, then an ok or error status carrying the message, and ends the span as its last step.
 */
package app.sollalor

import com.efs.tracing.Span
import com.efs.tracing.SpanStatus
import java.util.UUID

class TracingUtils {
    companion object SpanReporter {
        /**
         * Generated once, when the companion is first initialised, and shared from then on.
         */
        @JvmStatic
        val sessionId: String = UUID.randomUUID().toString()

        fun recordResult(span: Span, success: Boolean, msg: String) {
            // set attributes
            span.setAttribute("success", success)
            span.setAttribute("error_msg", msg)

            // set status
            span.setStatus(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)

            // end span
            span.end()
        }

        /**
         * Works like recordResult, but msg may be null and is passed on as it is to both the
         * attribute and the status.
         */
        fun recordNullableResult(span: Span, success: Boolean, msg: String?) {
            // set attributes
            span.setAttribute("success", success)
            span.setAttribute("error_msg", msg)

            // set status
            span.setStatus(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)

            // end span
            span.end()
        }
    }
}
