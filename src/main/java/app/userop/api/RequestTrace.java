/*
 * Records one request's lifecycle as a tracing span. start opens a span tagged with chid and api,
 * and endSuccess or endError closes it with a status. The traceId is fixed at construction, so
 * spans from every retry share it. Tags accumulate in one map that is copied onto the span, and
 * each public method catches every Throwable, so tracing errors do not escape.
 */
package app.userop.api;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import app.trace3.TraceSpanFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestTrace {
    private String traceId;
    private Span span;
    private final Map<String, String> tags = new HashMap<>();

    public RequestTrace() {
        traceId = UUID.randomUUID().toString();
    }

    private void applyAttributes(Span span) {
        if (span != null && !tags.isEmpty()) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * If this runs before start, span is null and the resulting exception is caught, so nothing is
     * recorded.
     */
    public void endSuccess(byte[] bytes) {
        try {
            String result = new String(bytes);
            tags.put("result", result);
            applyAttributes(span);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        } catch (Throwable e) {
        }
    }

    public void endError(String error) {
        try {
            tags.put("errorMsg", error);
            span.setStatus(SpanStatus.SpanStatusCode.error, error);
            span.end();
        } catch (Throwable e) {
        }
    }

    public void start(String chId, String name) {
        SpanBuilder spanBuilder;
        // If the span builder cannot be created, start returns early and keeps any earlier span
        // open.
        try {
            spanBuilder = TraceSpanFactory.startTrace("request", traceId, "sk_nu_request_trace");
            spanBuilder.setTimeoutMillis(120_000L);
        } catch (Throwable e) {
            return;
        }
        try {
            tags.put("chid", chId);
            tags.put("api", name);
            tags.put("dim_0", name);
            if (span != null) {
                span.end();
            }
            span = spanBuilder.startSpan();
            applyAttributes(span);
        } catch (Throwable e) {
        }
    }
}
