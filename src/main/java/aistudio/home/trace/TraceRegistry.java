/*
 * Holds the process-wide tracing state: one root Tracer built on first use and one
 * IdeaTemplateTracer per name. Callers in different classes that pass the same name share one span
 * and its result state.
 */
package aistudio.home.trace;

import com.efs.tracing.Tracer;
import com.efs.tracing.TracingConstants;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TracerBuilder;
import app.placeholder4.DeepLinkRouter;

import java.util.HashMap;
import java.util.Map;

/* ---------- 全局缓存表 ---------- */
public class TraceRegistry {

    /* 按名字缓存的 tracer */
    private static final Map<String, IdeaTemplateTracer> spanMap = new HashMap<>();

    /* 一次性根 Tracer */
    private static volatile Tracer tracer;

    /* ---------- 根句柄 ---------- */
    public static Tracer getRootTracer() {
        // Double-checked lazy init: the volatile field lets the unlocked first check see a fully
        // built tracer, and the second check inside the lock keeps it from being built twice.
        if (tracer == null) {
            synchronized (DeepLinkRouter.class) {
                if (tracer == null) {
                    TraceOptions traceOptions = new TraceOptions();
                    traceOptions.forceUpload = true;
                    int flag = TracingConstants.version;
                    TracerBuilder tracerBuilder = TraceProvider.getInstance().newTracerBuilder("as_home_tech_trace");
                    tracerBuilder.setConfig(traceOptions);
                    tracer = tracerBuilder.build();
                }
            }
        }

        return tracer;
    }

    /* ---------- 通过名字获取或创建 ---------- */
    public static IdeaTemplateTracer getOrCreateTracer(String spanName) {
        // A null name maps to the empty name, so both share one tracer; this class never removes
        // entries.
        if (spanName == null) {
            spanName = "";
        }
        IdeaTemplateTracer tracer = spanMap.get(spanName);
        if (tracer == null) {
            tracer = new IdeaTemplateTracer();
            spanMap.put(spanName, tracer);
        }
        return tracer;
    }
}
