/*
 * Reports the outcomes of Bitmap-to-Base64 conversion and base64bp injection as one-shot trace
 * spans. Each report opens a span under a fresh random trace id in the deepSeekBase64BpTrace
 * category, tags it and ends it at once.
 */
package app.deepseek.trace

import app.trace3.TraceSpanFactory
import com.efs.tracing.Span
import java.util.UUID

class DeepSeekTraceReporter {
    // ═══ Base64Tracer: Bitmap 转 Base64 及 base64bp 注入的 trace 上报 ═══
    companion object Base64Tracer {
        // 以随机 traceId 开启一个 span，并写入结果、原因与来源
        private fun createSpan(name: String, success: Boolean, reason: String, source: String): Span {
            val traceId = UUID.randomUUID().toString()
            val span = TraceSpanFactory.startTrace(name, traceId, "deepSeekBase64BpTrace")
                .startSpan()
            // dim_0 carries success or fail, dim_1 the reason and dim_2 the source; callers end
            // the returned span.
            span.setAttribute("dim_0", if (success) "success" else "fail")
            span.setAttribute("dim_1", reason)
            span.setAttribute("dim_2", source)
            return span
        }

        fun reportBitmapToBase64(success: Boolean, reason: String, source: String) {
            createSpan("BitmapToBase64", success, reason, source).end()
        }

        fun reportBpBase64Inject(success: Boolean, reason: String, source: String) {
            createSpan("BpBase64Inject", success, reason, source).end()
        }
    }
}
