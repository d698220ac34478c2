/*
 * Owns the TraceContext for one certificate print and its root "print" span. startTrace() logs the
 * start, opens the span with a 20-minute timeout and stores it in context.span, so child traces
 * such as AccessTrace and BindTrace built on the returned context can use it as their parent.
 * reportResult() later finds the span again through TraceSpanFactory by biz name and scene, copies
 * the context params onto it, reports the result and ends it.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import app.trace3.TraceSpanFactory;

import printing.PrintResult2;

import java.util.Map;

public class PrintTask {
    /**
     * The scene is "cert_print" and the biz name carries a fresh task id, so each PrintTask's span
     * is looked up under its own name.
     */
    @NonNull
    private final TraceContext context = new TraceContext("cert_print", "pint_" + PaperNodeTask.generateTaskId());

    @NonNull
    public TraceContext getContext() {
        return context;
    }

    public void reportResult(@Nullable PrintResult2 printResult) {
        Span span = TraceSpanFactory.findSpan(context.bizName, "print", context.scene);
        if (span == null) return;
        if (printResult != null) {
            span.setAttribute("dim_0", printResult.getCode());
            span.setAttribute("dim_1", printResult.getMessage());
            for (Map.Entry<String, String> entry : context.params.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
            // Only code 0 counts as success, both for the span status and for the stat.
            span.setStatus(printResult.getCode() == 0 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, printResult.getMessage());
            CloudPrintStatHelper.statPrintResult(printResult.getCode() == 0, String.valueOf(printResult.getCode()), printResult.getMessage(), context);
        } else {
            // A null result is recorded as code -9999 with the message "unknown".
            span.setAttribute("dim_0", "-9999");
            span.setStatus(SpanStatus.SpanStatusCode.error, "unknown");
            CloudPrintStatHelper.statPrintResult(false, "-9999", "unknown", context);
        }
        span.end();
    }

    public TraceContext startTrace() {
        CloudPrintStatHelper.statPrintStart(context);
        SpanBuilder builder = TraceSpanFactory.startTrace("print", context.bizName, context.scene);
        builder.setTimeoutMillis(20 * 60 * 1000L);
        context.span = builder.startSpan();
        return context;
    }
}
