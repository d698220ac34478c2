package com.alrivik.feature.audio.engine.xunfei.sdk;

import com.efs.tracing.Span;
import com.efs.tracing.SpanStatus;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.trace.TraceHelper2;

import java.util.UUID;

import com.elravo.baseutil.NumberUtil;

/**
 * Records online synthesis as tracing spans through TraceHelper2, using one trace id per instance.
 * onOnlineSynthesisStart opens a span tagged with voice, speed and request id.
 * onOnlineSynthesisFinish creates the span by name and trace id, adds timing, duration, byte count
 * and text length, sets ok or error, and ends it. The sample rate comes from a CMS parameter that
 * is read once and cached for the process. Every exception is swallowed, so tracing failures never
 * reach the synthesis path.
 */
public class XunfeiTTSTrace {
    private static final String TRACE_NAME = "xunfei_tts_process";
    private static final String SPAN_ONLINE_SYNTHESIS = "online_synthesis";

    private final String mTraceName;
    private final String mTraceId;

    /**
     * Null until getSampleRate first runs; after that it holds the parsed value for the process.
     */
    private static Double sSampleRete;

    public XunfeiTTSTrace() {
        mTraceName = TRACE_NAME;
        mTraceId = UUID.randomUUID().toString();
    }

    /**
     * Reads the CMS parameter with a default of "1.0" and parses it, passing 1 as the fallback to
     * NumberUtil.parseDouble.
     */
    private static double getSampleRate() {
        if (sSampleRete == null) {
            final String cmsStr = CMSService.getInstance().getParamConfig("cms_novel_online_tts_trace_sample_rate", "1.0");
            sSampleRete = NumberUtil.parseDouble(cmsStr, 1d);
        }
        return sSampleRete;
    }

    /**
     * indavg_0 is the task's running time in ms, indavg_1 its audio duration, indavg_2 the
     * buffered byte count and indavg_3 the content length, with 0 for null content; for example,
     * "hello" gives 5.
     */
    public void onOnlineSynthesisFinish(boolean success, SynthesizerTask synthesizerTask) {
        try {
            final Span span = TraceHelper2.startSpanBySpanId(SPAN_ONLINE_SYNTHESIS, mTraceId, TRACE_NAME, getSampleRate());
            if (span != null) {
                span.setAttribute("dim_0", synthesizerTask.voiceName);
                span.setAttribute("dim_1", synthesizerTask.speed);

                span.setAttribute("indavg_0", synthesizerTask.getTaskRunningTime());
                span.setAttribute("indavg_1", synthesizerTask.getAudioDuration());
                span.setAttribute("indavg_2", synthesizerTask.getBufferSize());
                span.setAttribute("indavg_3", synthesizerTask.content == null ? 0 : synthesizerTask.content.length());

                span.setAttribute("reqId", synthesizerTask.getTaskId());
                span.setAttribute("sid", synthesizerTask.getSid());
                span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
                span.end();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Tags the new span with voice, speed and reqId; the span is not stored or ended here.
     */
    public void onOnlineSynthesisStart(SynthesizerTask synthesizerTask) {
        try {
            final Span span = TraceHelper2.newSpan(SPAN_ONLINE_SYNTHESIS, mTraceId, TRACE_NAME, getSampleRate()).startSpan();
            span.setAttribute("dim_0", synthesizerTask.voiceName);
            span.setAttribute("dim_1", synthesizerTask.speed);
            span.setAttribute("reqId", synthesizerTask.getTaskId());
        } catch (Throwable ignore) {
        }
    }

}
