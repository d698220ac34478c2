/*
 * Traces one PDF export as a root span with child spans for parameter preparation and the export
 * step. The root gets a remote parent built from bizId and scene. startPdfExport must run first,
 * because both child starts parent to rootSpan. endExport closes any open child before ending the
 * root. Each start is skipped when any of the three ids is empty, and a root that is still open is
 * then ended as failed. Tags collected through putTag or addParam are copied onto spans just
 * before they end.
 */
package pdf.export.tracing;

import android.text.TextUtils;

import app.trace3.TraceSpanFactory;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceFlag;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import java.util.HashMap;
import java.util.Map;

public class PdfExportTracer implements TraceSink {

    /**
     * Given to the constructor as traceId; used as the second argument of every factory call and
     * as the remote parent id.
     */
    private final String bizId;
    private final String sessionId;
    private final String scene;
    private final Map<String, String> tags = new HashMap<>();
    /**
     * Open root span from startPdfExport; endExport ends it and resets it to null, so a second
     * endExport does nothing.
     */
    private Span rootSpan;
    /**
     * The one tracked open child span; endChildSpan ends and clears it.
     */
    private Span childSpan;

    public PdfExportTracer(String traceId, String sessionId, String scene) {
        this.bizId = traceId;
        this.sessionId = sessionId;
        this.scene = scene;
    }

    /**
     * Returns false when any id is empty and also calls endExport(false, "traceId is null"), which
     * acts only if a root is open. Example: with scene "", calling startExport ends an open root
     * as an error instead of starting the child.
     */
    private boolean hasRequiredIds() {
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(scene)) {
            endExport(false, "traceId is null");
            return false;
        }
        return true;
    }

    private void applyTags(Span span) {
        if (span == null) {
            return;
        }
        for (String key : tags.keySet()) {
            span.setAttribute(key, tags.get(key));
        }
    }

    /**
     * Records a separate export span that ends at once, rather than ending childSpan. A null
     * result or code 0 marks it ok, and any other code, e.g. 3, marks it as an error with the
     * result's message. It checks neither the ids nor rootSpan.
     */
    public void finishExport(PicturesPDFResult result) {
        Span child = TraceSpanFactory.startSpan("export", bizId, sessionId);
        if (child != null) {
            applyTags(child);
            if (result != null) {
                if (result.getCode() == 0) {
                    child.setStatus(SpanStatus.SpanStatusCode.ok, "");
                } else {
                    child.setStatus(SpanStatus.SpanStatusCode.error, result.getMessage());
                }
            } else {
                child.setStatus(SpanStatus.SpanStatusCode.ok, "");
            }
            child.end();
        }
    }

    /**
     * Parents the export child to rootSpan, so startPdfExport should run first. Starting the export
     * child closes any earlier child held in childSpan first.
     */
    public void startExport() {
        if (!hasRequiredIds()) {
            return;
        }
        endChildSpan();
        // If starting throws, childSpan stays null, because endChildSpan has already cleared it.
        try {
            SpanBuilder childBuilder = TraceSpanFactory.startTrace(
                    "export",
                    bizId,
                    sessionId);
            childBuilder.setParent(rootSpan);
            childSpan = childBuilder.startSpan();
        } catch (Exception ignored) {
        }
    }

    /**
     * Tags, ends and clears childSpan, so a child is ended at most once through this path.
     */
    private void endChildSpan() {
        if (childSpan != null) {
            applyTags(childSpan);
            childSpan.end();
            childSpan = null;
        }
    }

    /**
     * Does nothing without an open root. The child is ended first so it closes before its parent.
     * On failure, errMsg is set after the tags, so it wins over a tag with that name.
     */
    public void endExport(boolean success, String msg) {
        if (rootSpan == null) {
            return;
        }
        endChildSpan();
        applyTags(rootSpan);
        if (success) {
            rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, msg);
        } else {
            rootSpan.setAttribute("errMsg", msg);
            rootSpan.setStatus(SpanStatus.SpanStatusCode.error, msg);
        }
        rootSpan.end();
        rootSpan = null;
    }

    /**
     * Like finishExport, this records a fresh paramPrepare span marked ok instead of ending the
     * child from startParamPrepare. That child stays in childSpan until startExport or endExport
     * ends it.
     */
    public void recordParamPrepare() {
        Span span = TraceSpanFactory.startSpan("paramPrepare", bizId, sessionId);
        if (span != null) {
            applyTags(span);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
        }
    }

    /**
     * Stores the new paramPrepare child in childSpan, where a later startExport or endExport ends
     * it.
     */
    public void startParamPrepare() {
        if (!hasRequiredIds()) {
            return;
        }
        try {
            SpanBuilder childBuilder = TraceSpanFactory.startTrace(
                    "paramPrepare",
                    bizId,
                    sessionId);
            childBuilder.setParent(rootSpan);
            childSpan = childBuilder.startSpan();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the root span with bizId and scene as its remote parent; if starting throws, rootSpan
     * keeps its previous value.
     */
    public void startPdfExport() {
        if (!hasRequiredIds()) {
            return;
        }
        try {
            SpanBuilder rootBuilder = TraceSpanFactory.startTrace(
                    "pdfExport",
                    bizId,
                    sessionId);
            rootBuilder.setRemoteParent(bizId, scene, TraceFlag.none, scene);
            rootSpan = rootBuilder.startSpan();
        } catch (Exception ignored) {
        }
    }

    public void putTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Writes to the same tag map as putTag; a later value for a key replaces the earlier one.
     */
    public void addParam(String key, String value) {
        putTag(key, value);
    }

    public void onExportEnd(boolean success, String msg) {
        endExport(success, msg);
    }

}
