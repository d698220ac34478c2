/*
 * Records the selfie export flow as a tree of tracing spans that share one static trace id and the
 * selfie_export name. startExportRoot makes a fresh id and a root span that it ends at once. Each
 * begin method starts a named span under a parent it finds by name in that trace, and the matching
 * end method finds its span by name again, sets the status and ends it. The lookups fix the
 * nesting: login under root, temp export under login, vip pay under temp export, export type and
 * svip pay under right check, consume under export type, and save end under consume.
 */
package app.camera.stat;

import android.text.TextUtils;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;

import app.trace3.TraceSpanFactory;

import java.util.Map;
import java.util.UUID;

public class SelfieExportTracer {

    /**
     * Created lazily by getTraceId and replaced on every startExportRoot call.
     */
    private static String traceId;
    /**
     * Set by most begin methods to the span they start, and cleared by endSaveEnd.
     */
    private static Span currentSpan;

    /**
     * Copies each entry onto the open right-check span of the current trace; a null map, or no
     * such span, leaves nothing changed.
     */
    public static void addRightCheckAttributes(Map<String, String> map) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_right_check", "selfie_export");
        if (map != null && span != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }


    public static Span getCurrentSpan() {
        return currentSpan;
    }

    /**
     * Reuses the stored id unless it is null or empty; otherwise it stores a random UUID, so begin
     * and end calls made before startExportRoot still share one id.
     */
    protected static String getTraceId() {
        if (!TextUtils.isEmpty(traceId)) {
            return traceId;
        }
        traceId = UUID.randomUUID().toString();
        return traceId;
    }

    /**
     * Attributes go on before the status and the end; a failure carries request_error. It does
     * nothing when no consume span is found.
     */
    public static void endConsume(boolean success, Map<String, String> attributes) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_consume", "selfie_export");
        if (span == null) {
            return;
        }
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, "request_error");
        }
        span.end();
    }

    /**
     * Stores the new span as currentSpan, so callers can reach it through getCurrentSpan.
     */
    public static void beginConsume() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_export_type", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_consume", traceId, "selfie_export");
        builder.setParent(parentSpan);
        currentSpan = builder.startSpan();
    }

    public static void endExportType() {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_export_type", "selfie_export");
        if (span == null) {
            return;
        }
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    /**
     * imageFrom is set on this span as well as on the root.
     */
    public static void beginExportType(String imageFrom) {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_right_check", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_export_type", traceId, "selfie_export");
        builder.setParent(parentSpan);
        Span span = builder.startSpan();
        span.setAttribute("imageFrom", imageFrom);
        currentSpan = span;
    }

    public static void endLogin(boolean success) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_login", "selfie_export");
        if (span == null) {
            return;
        }
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, "login_cancel");
        }
        span.end();
    }

    /**
     * Unlike most begin methods, this leaves currentSpan unchanged; the login span is found again
     * only by name.
     */
    public static void beginLogin() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_export_root", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_login", traceId, "selfie_export");
        builder.setParent(parentSpan);
        builder.startSpan();
    }

    /**
     * Takes its parent from the caller instead of looking it up, and leaves currentSpan unchanged.
     */
    public static void beginRightCheck(Span parentSpan) {
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_right_check", getTraceId(), "selfie_export");
        builder.setParent(parentSpan);
        builder.startSpan();
    }


    public static void endRightCheck(boolean success) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_right_check", "selfie_export");
        if (span == null) {
            return;
        }
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, "request_error");
        }
        span.end();
    }

    public static void endSvipPay() {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_svip_pay", "selfie_export");
        if (span == null) {
            return;
        }
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    public static void beginSvipPay() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_right_check", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_svip_pay", traceId, "selfie_export");
        builder.setParent(parentSpan);
        currentSpan = builder.startSpan();
    }


    /**
     * Ends the last step of the chain and then clears currentSpan; a failure carries export_error.
     */
    public static void endSaveEnd(boolean success) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_save_end", "selfie_export");
        if (span == null) {
            return;
        }
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, "export_error");
        }
        span.end();
        currentSpan = null;
    }

    public static void beginSaveEnd() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_consume", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_save_end", traceId, "selfie_export");
        builder.setParent(parentSpan);
        currentSpan = builder.startSpan();
    }


    /**
     * Returns the ended span, or null when none was found, so the caller can read it after it
     * ends.
     */
    public static Span endTempExport(boolean success, Map<String, String> attributes) {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_temp_export", "selfie_export");
        if (span == null) {
            return null;
        }
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, "export_error");
        }
        span.end();
        return span;
    }

    public static void beginTempExport() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_login", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_temp_export", traceId, "selfie_export");
        builder.setParent(parentSpan);
        currentSpan = builder.startSpan();
    }


    /**
     * Always makes a new id, so spans begun afterwards join the new trace and spans of the
     * previous trace are no longer found by this class. The root ends at once and serves only as a
     * parent.
     */
    public static String startExportRoot(String imageFrom) {
        String traceId = UUID.randomUUID().toString();
        SelfieExportTracer.traceId = traceId;
        Span span = TraceSpanFactory.startTrace("selfie_export_root", traceId, "selfie_export").startSpan();
        span.setAttribute("imageFrom", imageFrom);
        span.end();
        return traceId;
    }

    public static void endVipPay() {
        Span span = TraceSpanFactory.findSpan(getTraceId(), "selfie_vip_pay", "selfie_export");
        if (span == null) {
            return;
        }
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    public static void beginVipPay() {
        String traceId = getTraceId();
        Span parentSpan = TraceSpanFactory.findSpan(traceId, "selfie_temp_export", "selfie_export");
        SpanBuilder builder = TraceSpanFactory.startTrace("selfie_vip_pay", traceId, "selfie_export");
        builder.setParent(parentSpan);
        currentSpan = builder.startSpan();
    }
}
