/*
 * Records a chain of timed spans under one trace id, using a lazily built tracer. startRootSpan
 * starts a new trace id and opens the first span, named by the tag. Each endSpanAndStartNext looks
 * up the current span by trace id and tag, sets its attributes and status, ends it, and opens the
 * next span in the same trace. The tracer and the trace id are static, so all callers share one
 * trace at a time. Exceptions are logged rather than thrown.
 */
package app.trace8;

import android.util.Log;

import com.efs.tracing.ExportConfig;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceProvider;

import app.util5.StringUtils2;

import java.util.Map;
import java.util.UUID;

public class StatTracker {

    private static volatile Tracer tracer;// 埋点采集器核心对象
    private static volatile String traceId;

    public static void startRootSpan(String tag) {
        try {
            // The new id is set before initTracer, and initTracer assigns its own id only when it
            // first builds the tracer. On that first call, the root span therefore uses the id
            // from initTracer.
            traceId =UUID.randomUUID().toString();
            initTracer();
            if (StringUtils2.isBlank(tag)) {
                return;
            }
            SpanBuilder spanBuilder = new SpanBuilder(tag, tracer);
            // The tag also serves as the span id, and endSpanAndStartNext later passes the same
            // tag with the trace id to getSpan.
            spanBuilder.setSpanId(tag);
            spanBuilder.setTraceId(traceId);
            spanBuilder.startSpan().setResource("_type_flag", "androidtrace");
            Log.e("LowActivityTrace", "createRootSpan:" + tag);
        } catch (Exception e) {
            Log.e("LowActivityTrace", "createCurAndNextSpan:", e);
        }
    }

    /**
     * 埋点结束当前的 span 并开启一个 span
     *
     * @param curTag 当前 span 的标签
     * @param nextTag 下一个 span 的标签
     * @param attributes 数据
     * @param success 是否成功
     */
    public static void endSpanAndStartNext(String curTag, String nextTag, Map<String, Object> attributes, boolean success) {
        try {
            initTracer();
            Span span = tracer.getSpan(traceId, curTag);
            // When no span matches, nothing is ended and no next span is started.
            if (null == span) {
                return;
            }
            // 参数
            if (null != attributes) {
                for (String key : attributes.keySet()) {
                    span.setAttribute(key, attributes.get(key));
                }
            }
            // 状态
            if (success) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            } else {
                span.setStatus(SpanStatus.SpanStatusCode.error, "error");
            }
            // 结束当前的 span
            span.end();
            Log.e("LowActivityTrace", "getCurSpanAndCreateNextSpan:" + curTag);
            // 开启下一个 span
            if (StringUtils2.isNotBlank(nextTag)) {
                SpanBuilder spanBuilder = new SpanBuilder(nextTag, tracer);
                spanBuilder.setSpanId(nextTag);
                spanBuilder.setTraceId(traceId);
                spanBuilder.startSpan().setResource("_type_flag", "androidtrace");
            }
        } catch (Exception e) {
            Log.e("LowActivityTrace", "getCurSpanAndCreateNextSpan:", e);
        }
    }

    /**
     * Builds the tracer only once, with full sampling, a 120-second timeout and immediate upload,
     * and with delayed batched export switched off.
     */
    private static void initTracer() {
        if (null != tracer) return;
        // 配置项设置
        TraceOptions options = new TraceOptions();
        options.sampleRate = 1.0; // 采集比例，1.0 为 100% 采集
        options.timeoutMillis = 1000 * 120; // 120 秒超时
        ExportConfig exportConfig = options.exportConfig;
        exportConfig.batchSize = 30; // 延迟上报时每批条数
        options.forceUpload = true; // 是否直接上报
        exportConfig.enabled = false; // 是否进行延迟上报
        exportConfig.exportDelayMillis = 1000 * 60 * 5; // 延迟上报时间控制

        traceId = UUID.randomUUID().toString();

        // 获取builder，设置采集业务名称
        TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("low_activity_promote");
        // 设置配置项
        builder.setConfig(options);

        // build一个tracer实例
        tracer = builder.build();
    }
}
