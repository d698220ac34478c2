/*
 * Records one PDF export as trace spans and stat events, all under a random session id created per
 * instance. Callers collect tags through putTag, putRequestInfo, putResultInfo or
 * putPdfExportInfo, and each span or stat event copies the tags held at that moment. startExport
 * opens the root span kept in exportSpan, which the module-install and downgrade start spans use
 * as parent. finishExport closes that root with a status and message. The start and finish methods
 * run their tracing and stat calls in try blocks that discard exceptions.
 */
package pdf.export.tracing;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import app.trace3.TraceSpanFactory;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExportTracker implements ExportSink {

    /**
     * Attributes shared by all spans and stat events; a later put replaces the earlier value for
     * the same key.
     */
    private final Map<String, String> tags = new HashMap<>();
    /**
     * Passed as the second argument of every TraceSpanFactory call made by this instance.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Root span set by startExport; it stays null if startExport was never called or failed, and
     * finishExport ends it without clearing it.
     */
    private Span exportSpan;

    /**
     * Copies every collected tag onto the span as an attribute; a null span is ignored.
     */
    private void applyTags(Span span) {
        if (span == null) {
            return;
        }
        if (!tags.isEmpty()) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sends a stat event named export_ plus subEvent, e.g. export_export_start from startExport.
     * The event carries a copy of the tags, with ev_ct put last so it is always visual.
     */
    private void reportStat(String subEvent) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(tags);
        params.put("ev_ct", "visual");
        StatAgent.u("export_" + subEvent, params);
    }

    /**
     * Like reportStat, but adds ev_result as 1 or 0 and ev_msg after the tags, so these override
     * tags with the same keys. Example: finishExport(false, "timeout") sends export_export_finish
     * with ev_result 0 and ev_msg timeout.
     */
    private void reportStatResult(String subEvent, boolean result, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(tags);
        params.put("ev_ct", "visual");
        params.put("ev_result", result ? "1" : "0");
        params.put("ev_msg", msg);
        StatAgent.u("export_" + subEvent, params);
    }

    public void putTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Merges request fields built by PdfStatParams into the tags; existing keys are replaced.
     */
    public void putRequestInfo(PicturesPDFRequest request) {
        tags.putAll(PdfStatParams.buildRequestParams(request));
    }

    /**
     * Merges result fields, including the result's extras, into the tags; existing keys are
     * replaced.
     */
    public void putResultInfo(PicturesPDFResult result) {
        tags.putAll(PdfStatParams.buildResultParams(result));
    }

    /**
     * The cast runs outside any try, so an argument of another type throws to the caller; the
     * fields are written straight into tags.
     */
    public void putPdfExportInfo(Object exportRequest) {
        PdfStatParams.fillExportParams(tags, (ExportRequest) exportRequest);
    }

    /**
     * Without a successful startExport nothing is reported, not even the stat event. Tags are
     * applied again here so those added after the start also reach the root span.
     */
    public void finishExport(boolean success, String msg) {
        try {
            if (exportSpan != null) {
                applyTags(exportSpan);
                exportSpan.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, msg);
                exportSpan.end();
                reportStatResult("export_finish", success, msg);
            }
        } catch (Throwable ignored) {
        }
    }

    public void startExport() {
        try {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("start_export_pdf", sessionId, "pdf_export_process");
            // 600000 ms is 10 minutes for the root span.
            spanBuilder.setTimeoutMillis(600000L);
            // exportSpan is stored before the stat is sent, so a failing stat call still leaves
            // the span for the child spans and finishExport.
            exportSpan = spanBuilder.startSpan();
            applyTags(exportSpan);
            reportStat("export_start");
        } catch (Exception ignored) {
        }
    }

    /**
     * Records a fresh module_install span instead of ending the one from startModuleInstall, which
     * is not kept. It is skipped entirely when the factory returns null. feature is sent as ev_msg
     * while the span message is empty.
     */
    public void finishModuleInstall(boolean success, String feature) {
        try {
            Span span = TraceSpanFactory.startSpan("module_install", sessionId, "pdf_export_process");
            if (span != null) {
                applyTags(span);
                span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
                span.end();
                reportStatResult("module_finish", success, feature);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Parents the install span to exportSpan, so startExport should run first. The started span is
     * tagged but not stored, and the stat goes out as export_module_load.
     */
    public void startModuleInstall() {
        try {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("module_install", sessionId, "pdf_export_process");
            spanBuilder.setParent(exportSpan);
            applyTags(spanBuilder.startSpan());
            reportStat("module_load");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Records a fresh downgrade span with an empty message; msg reaches only the stat event,
     * export_finish_downgrade.
     */
    public void finishDowngrade(boolean success, String msg) {
        try {
            Span span = TraceSpanFactory.startSpan("downgrade", sessionId, "pdf_export_process");
            if (span != null) {
                applyTags(span);
                span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
                span.end();
                reportStatResult("finish_downgrade", success, msg);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Parents the downgrade span to exportSpan, so startExport should run first. The span is
     * tagged but not stored, and the stat goes out as export_start_downgrade.
     */
    public void startDowngrade() {
        try {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("downgrade", sessionId, "pdf_export_process");
            spanBuilder.setParent(exportSpan);
            applyTags(spanBuilder.startSpan());
            reportStat("start_downgrade");
        } catch (Throwable ignored) {
        }

    }
}
