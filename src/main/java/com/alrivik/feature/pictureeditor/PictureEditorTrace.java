/*
 * Records picture editor activity as tracing spans under one root span per session. A single
 * lazily built instance owns a Tracer whose sample rate follows a remote switch. On first use
 * trace() creates a TraceRecorder and a root SceneTrace. Each scene passed in then becomes a child
 * span ended at that scene's startTime. release() ends the root at the current time and drops the
 * recorder, so the next trace() starts a new session with a new id.
 */
package com.alrivik.feature.pictureeditor;

import android.text.TextUtils;

import com.efs.tracing.IdGenerator;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TracerBuilder;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.webcore.WpkReporterHelper;

import app.album.Defaults;

public class PictureEditorTrace {

    static class InstanceHolder {

        /**
         * Built when InstanceHolder is first touched, which happens on the first getInstance call.
         */
        private static final PictureEditorTrace INSTANCE = new PictureEditorTrace(null);

        static PictureEditorTrace getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Null outside a session; trace() creates it and release() clears it.
     */
    private TraceRecorder recorder;
    private final Tracer tracer;

    PictureEditorTrace(Defaults defaults) {
        WpkReporterHelper.initReporter();
        // the switch decides the sample rate below; when it is off no trace is sampled
        boolean isOpen = "1".equals(CMSService.getInstance().getParamConfig("picture_editor_trace_switch", "1"));
        // Spans may stay open up to 600000 ms (10 minutes); exports are batched 50 at a time with
        // the same delay, and every trace is sampled while the switch is on.
        TraceOptions config = new TraceOptions();
        config.bid = "quark_flutter_cloud_disk";
        config.sampleRate = isOpen ? 1.0 : 0.0;
        config.timeoutMillis = 600000; // 10 Minutes
        config.exportConfig.batchSize = 50;
        config.exportConfig.exportDelayMillis = 600000;
        TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("picture_editor");
        builder.setConfig(config);
        tracer = builder.build();
    }

    public static PictureEditorTrace getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Every call adds one child span; the first call of a session also prepares the root builder,
     * stamped with the current time.
     */
    public void trace(SceneTrace scene) {
        if (recorder == null) {
            recorder = new TraceRecorder();
        }
        if(recorder.sceneTrace == null) {
            // Uses the singleton's tracer rather than this.tracer; the two are the same object
            // when this method runs on the singleton.
            Tracer tracer = PictureEditorTrace.getInstance().getTracer();
            SpanBuilder builder = new SpanBuilder("图片编辑", tracer);
            builder.setStartTime(System.currentTimeMillis());
            recorder.sceneTrace = new SceneTrace(builder);
            recorder.sceneTrace.startTime = System.currentTimeMillis();
        }
        recorder.record(scene);
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            // Clearing the recorder means the next trace() gets a fresh session id and a new root
            // span.
            recorder = null;
        }
    }


    public Tracer getTracer() {
        return tracer;
    }

    public static class TraceRecorder {

        /**
         * Generated once per recorder and passed as the trace id to the root and to every child
         * span, which ties one session together.
         */
        public String sessionId = IdGenerator.generateId();

        /**
         * The root span, started by the first record call and ended by release().
         */
        private Span span;

        public SceneTrace sceneTrace;

        public void record(SceneTrace scene) {
            if (span == null) {
                // record needs sceneTrace to be set already, and trace() sets it before calling
                // record.
                span = sceneTrace.createSpan(null, this.sessionId);
            }
            // The child gets the root as parent and the session id, and is ended at the scene's
            // startTime field, which the caller sets.
            scene.createSpan(span, sessionId).endAt(scene.startTime);
        }

        public void release() {
            // If no scene was ever recorded the root span was never started, so nothing is ended.
            if (sceneTrace != null && span != null) {
                // The root is ended at the release time, so it spans the whole session.
                span.endAt(System.currentTimeMillis());
            }
        }
    }

    /**
     * Pairs a SpanBuilder with a startTime that callers fill in; createSpan starts a span from
     * that builder.
     */
    public static class SceneTrace {

        public SpanBuilder trace;
        public long startTime;

        public SceneTrace(SpanBuilder builder) {
            trace = builder;
        }

        /**
         * Parent and trace id are applied only when given; a null father leaves no parent set by
         * this call.
         */
        public Span createSpan(Span father, String traceId) {
            if (father != null) {
                trace.setParent(father);
            }
            if (!TextUtils.isEmpty(traceId)) {
                trace.setTraceId(traceId);
            }
            Span span = trace.startSpan();
            // Every span gets the same scene, module and uid attributes plus a type flag resource;
            // uid is read from AccountManager on each call.
            span.setAttribute("_scene", "picture_editor");
            span.setAttribute("_module", "native");
            span.setAttribute("uid", AccountManager.getInstance().getUid());
            span.setResource("_type_flag", "flutrace");
            return span;
        }
    }
}
