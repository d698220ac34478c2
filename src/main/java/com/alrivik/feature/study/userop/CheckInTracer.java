/*
 * Records one check-in flow as a trace of spans under a fixed trace name and a random trace id per
 * instance. startCheckInProcess opens the long-lived activeSpan. Later calls add further spans,
 * and several of them end activeSpan. The tags map keeps growing across calls and is applied to
 * each span, so a tag put earlier, such as entry or chid, shows up on every later span. Each
 * method that creates or ends spans catches any Throwable, so tracing failures do not reach
 * callers.
 */
package com.alrivik.feature.study.userop;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;

import app.trace3.TraceSpanFactory;

import textutil.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 签到流程链路追踪：sk_nu_trace
 */
public class CheckInTracer {
    private static final String TRACE_NAME = "sk_nu_trace";

    /**
     * Tags are never removed, so they build up over the instance's lifetime.
     */
    private final Map<String,String> tags = new HashMap<>();
    /**
     * Generated once per instance, so all spans from one tracer share the same trace id.
     */
    private final String traceId = UUID.randomUUID().toString();

    /**
     * Null until startCheckInProcess succeeds; the methods that end it check for null first.
     */
    private Span activeSpan;

    /**
     * A null span is ignored; otherwise every stored tag is copied onto the span as an attribute.
     */
    private void applyTags(Span span) {
        if (span != null) {
            if (!tags.isEmpty()) {
                for (Map.Entry<String, String> tag : tags.entrySet()) {
                    span.setAttribute(tag.getKey(), tag.getValue());
                }
            }
        }
    }

    public void putTag(String key, String value) {
        tags.put(key, value);
    }

    public void endAlreadyChecked() {

        try {
            if (activeSpan != null) {
                // These tags are stored before being applied, so they also appear on any span this
                // instance creates later.
                putTag("already_checked", String.valueOf(true));
                putTag("dim_6", String.valueOf(true));
                applyTags(activeSpan);
                activeSpan.setStatus(SpanStatus.SpanStatusCode.ok,"already checked");
                activeSpan.end();
            }
        } catch (Throwable th) {

        }
    }

    public void reportCloseContainer() {
        try {
            SpanBuilder builder = TraceSpanFactory.startTrace("close_container", traceId, TRACE_NAME);
            // The close_container span is parented to activeSpan, ended with ok status, and then
            // activeSpan itself is ended with status close container.
            builder.setParent(activeSpan);
            Span span = builder.startSpan();
            applyTags(span);
            span.setStatus(SpanStatus.SpanStatusCode.ok,"");
            span.end();

            if (activeSpan != null) {
                activeSpan.setStatus(SpanStatus.SpanStatusCode.ok,"close container");
                activeSpan.end();
            }
        } catch (Throwable th) {

        }
    }

    public void reportOpenPopPage(boolean isOpenPopPage) {
        try {
            // Unlike the other spans, this one uses startSpan with no parent and no tags; the flag
            // chooses ok or error.
            final Span span = TraceSpanFactory.startSpan("open_pop_page", traceId, TRACE_NAME);
            if (span != null) {
                if (isOpenPopPage) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok, "");
                } else {
                    span.setStatus(SpanStatus.SpanStatusCode.error, "");
                }
                span.end();
            }
        } catch (Throwable th) {

        }
    }

    public void startCheckInProcess(String entryPoint) {
        try {
            SpanBuilder builder = TraceSpanFactory.startTrace("check_in_process", traceId, TRACE_NAME);
            // The root span gets a 120000 ms timeout, which is two minutes.
            builder.setTimeoutMillis(120000L);
            activeSpan = builder.startSpan();

            // entry and dim_0 hold the same value; dim_ keys mirror named tags here and in the
            // other methods.
            putTag("entry", entryPoint);
            putTag("dim_0", entryPoint);
            applyTags(activeSpan);
        } catch (Throwable th) {

        }
    }

    public void reportCheckInRequest(boolean isSuc, SKWelFareInfo welFareInfo, String errorMsg) {
        try {
            final Span span = TraceSpanFactory.startSpan("check_in_request", traceId, TRACE_NAME);
            if (span != null) {
                // On success with data, the welfare fields become tags; contNum and welfareChanged
                // get no dim_ mirror. A true isSuc with a null welFareInfo adds no tags but still
                // ends the span with ok.
                if (isSuc && welFareInfo != null) {
                    putTag("cached", String.valueOf(welFareInfo.data.cached));
                    putTag("dim_1", String.valueOf(welFareInfo.data.cached));
                    putTag("isNu", String.valueOf(welFareInfo.data.isNu));
                    putTag("dim_2", String.valueOf(welFareInfo.data.isNu));
                    putTag("isFirst", String.valueOf(welFareInfo.data.isFirst));
                    putTag("dim_3", String.valueOf(welFareInfo.data.isFirst));
                    putTag("contNum", String.valueOf(welFareInfo.data.contNum));
                    putTag("welfareChanged", String.valueOf(welFareInfo.data.welfareChanged));
                    putTag("signinBreak", String.valueOf(welFareInfo.data.isSignBreak));
                    putTag("dim_4", String.valueOf(welFareInfo.data.isSignBreak));
                } else {
                    if (!StringUtil.isBlank(errorMsg)) {
                        putTag("error_msg", errorMsg);
                    }
                }

                applyTags(span);
                if (isSuc) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok,"");
                    span.end();
                } else {
                    // A failure ends both this span and activeSpan, and sets no status on
                    // activeSpan.
                    span.setStatus(SpanStatus.SpanStatusCode.error, errorMsg);
                    span.end();

                    if (activeSpan != null) {
                        activeSpan.end();
                    }
                }

            }
        } catch (Throwable th) {

        }
    }

    /**
     * This span is started and ended at once, and the chid tag then rides on every later span.
     */
    public void reportCheckInId(String checkInId) {
        try {
            SpanBuilder builder = TraceSpanFactory.startTrace("check_in_request", traceId, TRACE_NAME);
            builder.setParent(activeSpan);
            Span span = builder.startSpan();
            putTag("chid", checkInId);
            applyTags(span);
            span.end();
        } catch (Throwable th) {

        }
    }

    public void reportToastShown() {
        try {
            // The toast step ends the flow: after its child span ends, activeSpan closes with
            // status show toast.
            SpanBuilder builder = TraceSpanFactory.startTrace("show_check_in_toast", traceId, TRACE_NAME);
            builder.setParent(activeSpan);
            Span span = builder.startSpan();
            applyTags(span);
            span.setStatus(SpanStatus.SpanStatusCode.ok,"");
            span.end();
            if (activeSpan != null) {
                activeSpan.setStatus(SpanStatus.SpanStatusCode.ok,"show toast");
                activeSpan.end();
            }
        } catch (Throwable th) {

        }
    }
}
