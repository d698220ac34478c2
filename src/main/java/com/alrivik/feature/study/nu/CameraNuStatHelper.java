/*
 * Traces the camera feature's Flutter page life cycle as a tree of spans on one shared tracer, and
 * sends a matching counter event for each step. All state is static. A lazily built tracer, a
 * session id and the current lifecycle stage are shared by every method. The expected order is
 * onOpenFlutter, then onWindowCreate, then optionally onBackPressed, then onWindowPopped. Spans
 * are found again by session id and span name, so every span opened in one method can be ended in
 * another. Each public hook catches every Throwable and reports it as its own event instead of
 * letting it propagate.
 */
package com.alrivik.feature.study.nu;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.flutter.FlutterInitTask;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CameraNuStatHelper {

    /**
     * The tracer is created on the first createSpan call and reused after that. It is null until
     * then, which is why several hooks bail out early.
     */
    private static volatile Tracer tracer;

    /**
     * A new UUID is generated only when the tracer is built, so every span from that tracer shares
     * one trace id.
     */
    private static volatile String sessionId;

    /**
     * Holds the lifecycle stage; the enum order matters, because onBackPressed compares ordinals.
     */
    private static volatile State currentState;

    public enum State {
        OPEN_FLUTTER,
        WINDOW_CREATE,
        BACK_KEY_PRESSED
    }

    /**
     * Ends the span of the current session with the given name, after adding the common tags. It
     * returns false if no tracer exists, the name is blank, or no such span is open.
     */
    public static boolean reportEvent(String name) {
        if (tracer == null) {
            return false;
        }
        if (StringUtils2.isBlank(name)) {
            return false;
        }
        Span span = tracer.getSpan(sessionId, name);
        if (span == null) {
            return false;
        }
        addCommonTags(span);
        span.end();
        return true;
    }

    private static void addCommonTags(Span span) {
        if (span == null) {
            return;
        }
        // Milliseconds elapsed since the recorded first-draw time, sent as a string.
        span.setAttribute("sc_ft", String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis));
        span.setAttribute("channel_bw", SoftInfo.getChFix());
        span.setAttribute("channel_group", SoftInfo.getChGroup());
        span.setAttribute("engine_status", FlutterInitTask.getInstance().isEngineAttached() ? "1" : "0");
        span.setResource("_type_flag","flutrace");
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "channel_business");
        params.put("engine_status", FlutterInitTask.getInstance().isEngineAttached() ? "1" : "0");
        return params;
    }

    /**
     * The first call builds the tracer with full sampling and a 120-second timeout, and starts a
     * new session. Each span's id and code equal its name, which is what lets getSpan find it
     * again by name.
     */
    private static SpanBuilder createSpan(String name) {
        if (tracer == null) {
            TraceOptions options = new TraceOptions();
            options.sampleRate = 1.0;
            options.timeoutMillis = 120_000;
            options.exportConfig.batchSize = 50;
            options.forceUpload = true;
            options.exportConfig.enabled = false;
            options.exportConfig.exportDelayMillis = 300000;
            options.bid = "quark_flutter_camera_assets_home_page";
            sessionId = UUID.randomUUID().toString();
            TracerBuilder tb = TraceProvider.getInstance().newTracerBuilder("camera_nu_flutter");
            tb.setTraceCode("camera_nu_flutter");
            tb.setConfig(options);
            tracer = tb.build();
        }
        SpanBuilder span = new SpanBuilder(name, tracer);
        span.setSpanId(name);
        span.setTraceId(sessionId);
        span.setSpanCode(name);
        return span;
    }

    public static void onWindowCreate() {
        try {
            // The stage is set before any tracing call, so a later back press is honoured even if
            // tracing throws.
            currentState = State.WINDOW_CREATE;
            StatAgent.u("nu_flutter_window_create", buildBaseParams());
            SpanBuilder spanBuilder = createSpan("flutter_page_load");
            // Ends the open_flutter_win span started by onOpenFlutter and starts the page-load
            // span as its child. If that window span is not found, the page-load span is never
            // started.
            Span parent = tracer.getSpan(sessionId, "open_flutter_win");
            if (parent != null) {
                addCommonTags(parent);
                parent.end();
                spanBuilder.setParent(parent);
                spanBuilder.startSpan();
            }
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static void onBackPressed() {
        try {
            // Ordinals are OPEN_FLUTTER 0, WINDOW_CREATE 1, BACK_KEY_PRESSED 2. So a back press
            // while the stage is null or OPEN_FLUTTER (0, which is below 1) is ignored.
            if (currentState == null || currentState.ordinal() < State.WINDOW_CREATE.ordinal()) {
                return;
            }
            currentState = State.BACK_KEY_PRESSED;
            StatAgent.u("nu_back_pressed", buildBaseParams());
            SpanBuilder spanBuilder = createSpan("exit_proc");
            // The exit span hangs under root and is ended later by onWindowPopped.
            Span root = tracer.getSpan(sessionId, "root");
            if (root != null) {
                spanBuilder.setParent(root);
                spanBuilder.startSpan();
            }
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static void onOpenFlutter() {
        try {
            currentState = State.OPEN_FLUTTER;
            StatAgent.u("nu_open_flutter", buildBaseParams());
            // The root span is ended at once and serves only as a parent; its name lets later
            // hooks look it up.
            Span root = createSpan("root").startSpan();
            addCommonTags(root);
            root.end();
            SpanBuilder spanBuilder = createSpan("open_flutter_win");
            spanBuilder.setParent(root);
            // open_flutter_win is left open here; onWindowCreate ends it.
            spanBuilder.startSpan();
        } catch (Throwable e) {
            reportException(e);
        }
    }

    private static void reportException(Throwable throwable) {
        Map<String, String> params = buildBaseParams();
        // A null throwable is recorded as an empty string.
        params.put("exp", throwable != null ? throwable.toString() : "");
        StatAgent.u("nu_trace_exp", params);
    }

    public static void onWindowPopped() {
        try {
            if (currentState == null) {
                return;
            }
            State poppedState = currentState;
            // The stage is cleared first, so a repeated pop returns early, and the camera and
            // Flutter hooks stop tracing until the page is opened again.
            currentState = null;
            Map<String, String> params = buildBaseParams();
            if (poppedState == State.BACK_KEY_PRESSED) {
                // The reason field is added only when the pop follows a back press.
                params.put("pop_reason", "unknown");
            }
            StatAgent.u("nu_window_popped", params);
            if (tracer != null) {
                Span span = tracer.getSpan(sessionId, "exit_proc");
                if (span != null) {
                    addCommonTags(span);
                    span.end();
                }
            }
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static void onCameraOpen() {
        try {
            // Like the Flutter start and stop hooks below, this records an instant child of root,
            // started and ended at once, and does so only while a session stage is set.
            if (tracer == null || currentState == null) {
                return;
            }
            Span root = tracer.getSpan(sessionId, "root");
            if (root == null) {
                return;
            }
            SpanBuilder spanBuilder = createSpan("camera_open");
            spanBuilder.setParent(root);
            Span span = spanBuilder.startSpan();
            addCommonTags(span);
            span.end();
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static void onFlutterStart() {
        try {
            if (tracer == null || currentState == null) {
                return;
            }
            Span root = tracer.getSpan(sessionId, "root");
            if (root == null) {
                return;
            }
            SpanBuilder spanBuilder = createSpan("fultter_start");
            spanBuilder.setParent(root);
            Span span = spanBuilder.startSpan();
            addCommonTags(span);
            span.end();
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static void onFlutterStop() {
        try {
            if (tracer == null || currentState == null) {
                return;
            }
            Span root = tracer.getSpan(sessionId, "root");
            if (root == null) {
                return;
            }
            SpanBuilder spanBuilder = createSpan("flutter_stop");
            spanBuilder.setParent(root);
            Span span = spanBuilder.startSpan();
            addCommonTags(span);
            span.end();
        } catch (Throwable e) {
            reportException(e);
        }
    }
}
