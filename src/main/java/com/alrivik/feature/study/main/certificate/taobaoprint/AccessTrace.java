/*
 * Wraps one "get_access" tracing span for a TraceContext. Callers call start() to open the span,
 * parented to the context's span when there is one. They then call finish(), which copies the
 * context params onto the span as attributes, reports the outcome to CloudPrintStatHelper, sets
 * the status and ends the span. fillParams is the static helper that loads a ResourceInfo's fields
 * into the context params before finish runs.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import app.trace3.TraceSpanFactory;

import printing.ResourceInfo;

import java.util.HashMap;
import java.util.Map;

// 跟踪 get_access 接口
public class AccessTrace {
    @NonNull
    private final TraceContext context;
    private Span span;

    public AccessTrace(@NonNull TraceContext traceContext) {
        context = traceContext;
    }

    /**
     * Does nothing for null info. Otherwise it overwrites the url, path, cache_id and access_key
     * keys and then merges statParams, so a statParams entry with one of those keys wins.
     */
    public static void fillParams(TraceContext context,@Nullable ResourceInfo info) {
        if (info == null) {
            return;
        }
        HashMap<String, String> params = context.params;
        params.put("url", info.uploadedUrl);
        params.put("path", info.localPath);
        params.put("cache_id", info.cacheId);
        params.put("access_key", info.accessKey);
        params.putAll(info.statParams);
    }


    @NonNull
    public TraceContext getContext() {
        return context;
    }

    @NonNull
    public HashMap<String, String> getParams() {
        return context.params;
    }

    /**
     * Returns at once if start() never ran or the span has already ended, because span is cleared
     * after end(); a repeated finish is therefore a no-op.
     */
    public void finish(boolean success, String code, String msg) {
        if (span == null) return;
        span.setAttribute("dim_0", String.valueOf(code));
        span.setAttribute("dim_1", String.valueOf(msg));
        span.setAttribute("dim_2", context.params.get("entry"));
        for (Map.Entry<String, String> entry : context.params.entrySet()) {
            span.setAttribute(entry.getKey(), entry.getValue());
        }
        CloudPrintStatHelper.statUploadResult(success, code, msg, context);
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, code + "_" + msg);
        span.end();
        span = null;
    }

    public void start() {
        SpanBuilder builder = TraceSpanFactory.startTrace("get_access", context.bizName, context.scene);
        // 20 * 60 * 1000 is 1,200,000 ms, a 20-minute span timeout.
        builder.setTimeoutMillis(20 * 60 * 1000L);
        builder.setSpanId("get_" + PaperNodeTask.generateTaskId());
        Span parent = context.span;
        if (parent != null) {
            builder.setParent(parent);
        }
        span = builder.startSpan();
    }
}
