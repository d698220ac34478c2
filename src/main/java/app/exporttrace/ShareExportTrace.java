/*
 * Records one share/export flow as a trace: a root span for the session plus spans for steps such
 * as right check, login check, data prepare, autoname and share export. beginSession or
 * startRightCheck opens the session. Either one creates the root span only if none exists, and
 * stores a fresh UUID in both the static currentTraceId and this instance's sessionId. Every later
 * step first checks that those two still match, so when another instance opens its own session,
 * this one closes itself with code 108. Dimensions collected with putDimension are copied onto
 * spans, and endSession closes the open child and the root and clears both.
 */
package app.exporttrace;

import android.text.TextUtils;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanContext;
import com.alrivik.business.channel.WpkUserData;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.scan.visualresult.VisualResultStats;
import app.trace3.TraceSpanFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareExportTrace {

    /**
     * This trace name is used for every span created here and is also returned by buildTraceInfo.
     */
    private static final String TRACE_NAME = "camera_shareexport_trace";

    private static final String SPAN_SHARE_EXPORT = "shareExport";
    private static final String SPAN_LOGIN_CHECK = "loginCheck";
    private static final String SPAN_DATA_PREPARE = "dataPrepare";
    private static final String SPAN_ATTR_DIMENSION_0 = "dim_0";
    private static final String LOG_MAP = "logmap";
    private static final String PARAMS_JSAPI = "jsapi_params";

    /**
     * Static and shared by all instances, so it always holds the id of the most recently opened
     * session. endSession does not clear it.
     */
    public static String currentTraceId;

    /**
     * Entries in dimensions become span attributes, and entries in globalDimensions become span
     * resources. Both are applied by applyDimensions.
     */
    private final Map<String, String> dimensions = new HashMap<>();
    private final Map<String, String> globalDimensions = new HashMap<>();

    /**
     * A non-null rootSpan means a session is open. childSpan holds only the most recently started
     * step span.
     */
    private Span rootSpan;
    private Span childSpan;
    private String sessionId;

    /**
     * These values are captured once, when the object is built; dim_3 keeps the member level from
     * that moment even if it changes during the flow.
     */
    public ShareExportTrace(String dim1Value) {
        putDimension("dim_1", dim1Value);
        putDimension("dim_2", CameraAccountManager.m("logged_in", "loginless", "logged_out"));
        putDimension("dim_3", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
    }

    /**
     * This check has a side effect: besides returning false, it ends the session with error 108.
     * Example: A opens session X; B then opens Y, so currentTraceId becomes Y. A's next step sees
     * X≠Y, fails A's root with 108, and skips the step. If no session was ever opened, sessionId
     * is empty, and endSession does nothing because rootSpan is null.
     */
    private boolean isSessionValid() {
        if (!TextUtils.equals(currentTraceId, sessionId) || TextUtils.isEmpty(sessionId)) {
            endSession(false, 108, "multi export running");
            return false;
        }
        return true;
    }

    /**
     * The scene is fixed by the first call of a session. It is stored three ways: as the root's
     * dim_0 attribute, in dimensions for later spans, and as the global.dim_9 resource. The root
     * times out after 300000 ms (five minutes).
     */
    private void startRootSpan(String scene) {
        if (rootSpan == null) {
            currentTraceId = UUID.randomUUID().toString();
            sessionId = currentTraceId;
            SpanBuilder rootBuilder = TraceSpanFactory.startTrace("root", currentTraceId, TRACE_NAME);
            rootBuilder.setTimeoutMillis(300000L);
            rootBuilder.setAttribute(SPAN_ATTR_DIMENSION_0, scene);
            putDimension(SPAN_ATTR_DIMENSION_0, scene);
            globalDimensions.put("global.dim_9", scene);
            rootSpan = rootBuilder.startSpan();
            rootSpan.setResource("global.dim_9", scene);
        }
    }

    /**
     * Returns null until any session has been opened. Because endSession leaves currentTraceId
     * set, it keeps returning the last id after that session ends.
     */
    public static WpkUserData buildTraceInfo() {
        if (TextUtils.isEmpty(currentTraceId)) {
            return null;
        }
        WpkUserData userData = new WpkUserData();
        userData.traceId = currentTraceId;
        userData.traceName = TRACE_NAME;
        userData.spanName = SPAN_SHARE_EXPORT;
        userData.spanId = SPAN_SHARE_EXPORT;
        return userData;
    }

    /**
     * A null span is ignored. This puts the current map contents on the span, so dimensions added
     * later reach only spans that have their dimensions applied afterwards.
     */
    private void applyDimensions(Span span) {
        if (span == null) {
            return;
        }
        for (String key : dimensions.keySet()) {
            span.setAttribute(key, dimensions.get(key));
        }
        for (String key : globalDimensions.keySet()) {
            span.setResource(key, globalDimensions.get(key));
        }
    }

    /**
     * This needs a valid session but not a live root span. The span's status is ok even when
     * success is false, and the outcome is carried only in the success, dim_5 and dim_6
     * attributes.
     */
    public void reportAutonameResult(boolean success, int code, String message) {
        if (!isSessionValid()) {
            return;
        }
        Span span = TraceSpanFactory.startSpan("autonameTag", sessionId, TRACE_NAME);
        if (span != null) {
            applyDimensions(span);
            span.setAttribute("success", success);
            span.setAttribute("dim_5", code);
            span.setAttribute("dim_6", message);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        }
    }

    /**
     * Like the other start methods, this replaces childSpan without ending the span it held
     * before.
     */
    public void startAutonameSpan() {
        if (isSessionValid() && rootSpan != null) {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("autonameTag", sessionId, TRACE_NAME);
            spanBuilder.setParent(rootSpan);
            childSpan = spanBuilder.startSpan();
        }
    }

    /**
     * This reports a separate, immediately ended span named dataPrepare. It does not touch the
     * child span opened by startDataPrepare.
     */
    public void endDataPrepare() {
        if (isSessionValid() && rootSpan != null) {
            Span span = TraceSpanFactory.startSpan(SPAN_DATA_PREPARE, sessionId, TRACE_NAME);
            if (span != null) {
                applyDimensions(span);
                span.setStatus(SpanStatus.SpanStatusCode.ok, "");
                span.end();
            }
        }
    }

    public void startDataPrepare() {
        if (isSessionValid() && rootSpan != null) {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace(SPAN_DATA_PREPARE, sessionId, TRACE_NAME);
            spanBuilder.setParent(rootSpan);
            childSpan = spanBuilder.startSpan();
        }
    }

    /**
     * Does nothing when no session is open. On failure, code and message go onto the root as dim_5
     * and dim_6. The child span is closed only if it is still open and has a context, and its span
     * id is then saved on the root as dim_8. Any exception while closing the child is swallowed so
     * the root is still ended. Clearing both fields lets the next startRootSpan open a new
     * session.
     */
    public void endSession(boolean success, int code, String message) {
        if (rootSpan != null) {
            applyDimensions(rootSpan);
            if (success) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, message);
            } else {
                rootSpan.setAttribute("dim_5", code);
                rootSpan.setAttribute("dim_6", message);
                rootSpan.setStatus(SpanStatus.SpanStatusCode.error, message);
            }
            try {
                if (childSpan != null && !childSpan.isEnded()) {
                    SpanContext spanContext = childSpan.context;
                    if (spanContext != null) {
                        rootSpan.setAttribute("dim_8", spanContext.spanId);
                        if (success) {
                            childSpan.setStatus(SpanStatus.SpanStatusCode.ok, message);
                        } else {
                            childSpan.setAttribute("dim_5", code);
                            childSpan.setAttribute("dim_6", message);
                            childSpan.setStatus(SpanStatus.SpanStatusCode.error, message);
                        }
                        childSpan.end();
                    }
                }
            } catch (Exception exception) {

            }
            rootSpan.end();
            rootSpan = null;
            childSpan = null;
        }
    }

    /**
     * The loginCheck span is always reported as ok. A failed login instead ends the whole session
     * with code 107.
     */
    public void endLoginCheck(boolean success) {
        if (!isSessionValid() || rootSpan == null) {
            return;
        }
        Span span = TraceSpanFactory.startSpan(SPAN_LOGIN_CHECK, sessionId, TRACE_NAME);
        if (span != null) {
            applyDimensions(span);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        }
        if (!success) {
            endSession(false, 107, "user cancel login");
        }
    }

    public void startLoginCheck() {
        if (isSessionValid() && rootSpan != null) {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace(SPAN_LOGIN_CHECK, sessionId, TRACE_NAME);
            spanBuilder.setParent(rootSpan);
            childSpan = spanBuilder.startSpan();
        }
    }

    /**
     * A failed right check marks its span as an error and then ends the whole session with the
     * same code and message.
     */
    public void endRightCheck(boolean success, int code, String message) {
        if (isSessionValid() && rootSpan != null) {
            Span span = TraceSpanFactory.startSpan("rightCheck", sessionId, TRACE_NAME);
            if (span != null) {
                applyDimensions(span);
                if (success) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok, "");
                } else {
                    span.setAttribute("dim_5", code);
                    span.setAttribute("dim_6", message);
                    span.setStatus(SpanStatus.SpanStatusCode.error, message);
                }
                span.end();
            }
            if (!success) {
                endSession(false, code, message);
            }
        }
    }

    /**
     * Unlike the other start methods, this one skips the validity check, and it opens a session
     * with scene "export" when none is open. If a session already exists, its original scene is
     * kept.
     */
    public void startRightCheck() {
        startRootSpan("export");
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("rightCheck", sessionId, TRACE_NAME);
        spanBuilder.setParent(rootSpan);
        childSpan = spanBuilder.startSpan();
    }

    /**
     * The step span is reported even when the root span is gone. endSession then does nothing in
     * that case.
     */
    public void endShareExport(boolean success, int code, String message) {
        if (!isSessionValid()) {
            return;
        }
        Span span = TraceSpanFactory.startSpan(SPAN_SHARE_EXPORT, sessionId, TRACE_NAME);
        if (span != null) {
            applyDimensions(span);
            if (success) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            } else {
                span.setAttribute("dim_5", code);
                span.setAttribute("dim_6", message);
                span.setStatus(SpanStatus.SpanStatusCode.error, message);
            }
            span.end();
        }
        endSession(success, code, message);
    }

    /**
     * The export type goes both onto the new child span and into dimensions, so spans reported
     * later also carry dim_7.
     */
    public void recordShareExportType(IExportManager.ExportResultType type) {
        if (!isSessionValid() || rootSpan == null) {
            return;
        }
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace(SPAN_SHARE_EXPORT, sessionId, TRACE_NAME);
        spanBuilder.setParent(rootSpan);
        childSpan = spanBuilder.startSpan();
        childSpan.setAttribute("dim_7", VisualResultStats.exportTypeName(type));
        putDimension("dim_7", VisualResultStats.exportTypeName(type));
    }

    /**
     * Ends the session as a success with code 0 and an empty message.
     */
    public void finishSuccess() {
        if (!isSessionValid()) {
            return;
        }
        endSession(true, 0, "");
    }

    /**
     * preExport true gives the scene "preexport", and false gives "openpanel". A session that is
     * already open keeps its scene.
     */
    public void beginSession(boolean preExport) {
        startRootSpan(preExport ? "preexport" : "openpanel");
    }

    /**
     * This is a one-shot child of the root that is ended at once, so childSpan is left unchanged.
     */
    public void recordLogmap(String logmap) {
        if (isSessionValid() && rootSpan != null) {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("printLogmap", sessionId, TRACE_NAME);
            spanBuilder.setParent(rootSpan);
            Span span = spanBuilder.startSpan();
            span.setAttribute(ShareExportTrace.LOG_MAP, logmap);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        }
    }

    /**
     * Same pattern as recordLogmap, with the parameters stored under jsapi_params.
     */
    public void recordJsapiParams(String jsapiParams) {
        if (isSessionValid() && rootSpan != null) {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("printParams", sessionId, TRACE_NAME);
            spanBuilder.setParent(rootSpan);
            Span span = spanBuilder.startSpan();
            span.setAttribute(ShareExportTrace.PARAMS_JSAPI, jsapiParams);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        }
    }

    /**
     * A repeated key overwrites the earlier value. The new value appears on spans only when
     * applyDimensions next runs.
     */
    public void putDimension(String key, String value) {
        dimensions.put(key, value);
    }
}
