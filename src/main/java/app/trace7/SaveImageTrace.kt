package app.trace7

import com.efs.tracing.SpanStatus.SpanStatusCode
import com.alrivik.feature.trace.TraceHelper2

/**
 * 保存图片追踪。
 */

/**
 * 开始追踪保存图片
 * @param traceId 追踪ID
 */
fun startSaveImageTrace(traceId: String) {
    // The span is not kept; the result reports look it up again by its id.
    val span = TraceHelper2.newSpanWithSpanId("span_save_image", "span_save_image", traceId, "as_ai_editor_trace", getCameraTraceSampleRate())
    span.startSpan()
}

/**
 * 上报保存图片结果
 * @param traceId 追踪ID
 * @param isSuccess 是否成功
 * @param imageSize 图片大小（字节）
 * @param duration 耗时（毫秒）
 */
fun reportSaveImageResult(spanId: String, traceId: String, isSuccess: Boolean, imageSize: Long, duration: Long) {
    // Null when no span is found for the id, and then nothing is reported; traceId is not used
    // here.
    TraceHelper2.startSpanByTraceId(spanId, "span_save_image", "as_ai_editor_trace", getCameraTraceSampleRate())?.apply {
        setAttribute("file_size_bytes", imageSize.toString())
        setAttribute("duration_ms", duration.toString())
        // The status message is a fixed word, while the error report passes its own message.
        setStatus(if (isSuccess) SpanStatusCode.ok else SpanStatusCode.error, if (isSuccess) "Success" else "Failed")
        end()
    }
}

/**
 * 上报保存图片失败
 * @param traceId 追踪ID
 * @param errorMessage 错误信息
 * @param duration 耗时（毫秒）
 */
fun reportSaveImageError(spanId: String, traceId: String, errorMessage: String, duration: Long) {
    TraceHelper2.startSpanByTraceId(spanId, "span_save_image", "as_ai_editor_trace", getCameraTraceSampleRate())?.apply {
        setAttribute("error_message", errorMessage)
        setAttribute("duration_ms", duration.toString())
        setStatus(SpanStatusCode.error, errorMessage)
        end()
    }
}
