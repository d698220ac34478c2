/*
 * Tracks one "bind" span around TaoBaoBinder.bind. start() opens the span, parented to the
 * context's span when one exists. finish() writes the BindResult onto the span, reports it to
 * CloudPrintStatHelper and ends the span. The no-argument constructor builds its own "taobao_bind"
 * context for binds started without a print trace.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintStatHelper;
import com.alrivik.feature.study.main.certificate.taobaoprint.TraceContext;

import app.trace3.TraceSpanFactory;

import java.util.Map;

// 跟踪 bind 接口
public class BindTrace {
    @NonNull
    final TraceContext context;
    private Span span;

    public BindTrace(@NonNull TraceContext traceContext) {
        context = traceContext;
    }


    /**
     * Does nothing unless start() ran and finish has not run since. Attributes are written in
     * order: dim values, then result extras, then context params, so a context param overrides an
     * extras entry with the same key.
     */
    public void finish(@Nullable TaoBaoBinder.BindResult bindResult) {
        if (span == null) {
            return;
        }
        if (bindResult != null) {
            span.setAttribute("dim_0", bindResult.code);
            span.setAttribute("dim_1", bindResult.message);
            span.setAttribute("dim_2", bindResult.extras.get("entry"));
            for (Map.Entry<String,String> entry : bindResult.extras.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String,String> entry : context.params.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
            span.setStatus(bindResult.success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, bindResult.message);
            CloudPrintStatHelper.statBindResult(bindResult.success, String.valueOf(bindResult.code), bindResult.message, context);
        } else {
            // A null result is recorded as a failure with code -9999 and the message "unknown".
            span.setAttribute("dim_0", "-9999");
            span.setStatus(SpanStatus.SpanStatusCode.error, "unknown");
            CloudPrintStatHelper.statBindResult(false, "-9999", "unknown", context);
        }
        span.end();
        // Clearing the span makes any later finish() return early.
        span = null;
    }

    public void start() {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("bind", context.bizName, context.scene);
        spanBuilder.setTimeoutMillis(20 * 60 * 1000L);
        spanBuilder.setSpanId("bind_" + PaperNodeTask.generateTaskId());
        Span parent = context.span;
        if (parent != null) {
            spanBuilder.setParent(parent);
        }
        span = spanBuilder.startSpan();
    }

    public BindTrace() {
        context = new TraceContext("taobao_bind", "trace_" + PaperNodeTask.generateTaskId());
    }
}
