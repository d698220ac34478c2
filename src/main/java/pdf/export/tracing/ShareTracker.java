/*
 * Traces a PDF share flow as a root share_click span with export_pdf and share_out child spans,
 * plus stat events prefixed share_. All of them use one random session id per instance.
 * startShareClick must come first: it fills the tags from the export request and opens shareSpan,
 * which both child starts use as parent. The export and share-out children stay open until their
 * finish method ends them, and a finish without a start records a fresh span instead.
 * finishShareProcess ends the root, and the tracing and stat calls in start and finish methods run
 * inside try blocks that discard exceptions.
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

public class ShareTracker implements ShareSink {

    /**
     * Attributes copied onto spans and stats. finishExport adds export_success and
     * export_error_msg here, so every later span and stat also carries them.
     */
    private final Map<String, String> tags = new HashMap<>();
    private final String sessionId = UUID.randomUUID().toString();

    /**
     * Root span from startShareClick; finishShareProcess ends it without clearing the field.
     */
    private Span shareSpan;
    /**
     * Open export child; finishExport takes it and resets the field to null.
     */
    private Span exportSpan;
    /**
     * Open share-out child; finishShareOut takes it and resets the field to null.
     */
    private Span shareOutSpan;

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
     * The event name is share_ plus subEvent, e.g. share_proc_start. ev_ct is put after the tags,
     * so it is always visual.
     */
    private void reportStat(String subEvent) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(tags);
        params.put("ev_ct", "visual");
        StatAgent.u("share_" + subEvent, params);
    }

    /**
     * Adds ev_result 1 or 0 and ev_msg. Example: finishShareOut(true) sends share_share_out_finish
     * with ev_result 1 and an empty ev_msg.
     */
    private void reportStatResult(String subEvent, boolean result, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(tags);
        params.put("ev_ct", "visual");
        params.put("ev_result", result ? "1" : "0");
        params.put("ev_msg", msg);
        StatAgent.u("share_" + subEvent, params);
    }

    public void putTag(String key, String value) {
        tags.put(key, value);
    }

    public void putRequestInfo(PicturesPDFRequest request) {
        tags.putAll(PdfStatParams.buildRequestParams(request));
    }

    public void putResultInfo(PicturesPDFResult result) {
        tags.putAll(PdfStatParams.buildResultParams(result));
    }

    /**
     * The outcome tags are set before the span ends, so both the span and the stat carry them.
     */
    public void finishExport(boolean success, String msg) {
        try {
            putTag("export_success", String.valueOf(success));
            putTag("export_error_msg", msg);
            Span span = exportSpan != null ? exportSpan : TraceSpanFactory.startSpan("export_pdf", sessionId, "pdf_share");
            // Cleared before use, so a second call records a new standalone span rather than
            // ending the same one twice.
            exportSpan = null;
            if (span != null) {
                applyTags(span);
                span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, msg);
                span.end();
                reportStatResult("export_finish", success, msg);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * The child is parented to shareSpan, so startShareClick should come first. Its span is kept
     * for finishExport; one still open from an earlier start is ended first.
     */
    public void startExport() {
        try {
            if (exportSpan != null) {
                applyTags(exportSpan);
                exportSpan.end();
            }
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("export_pdf", sessionId, "pdf_share");
            spanBuilder.setParent(shareSpan);
            exportSpan = spanBuilder.startSpan();
            applyTags(exportSpan);
            reportStat("export_start");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Share-out result is recorded on the span from startShareOut, or a new one, with an empty
     * message.
     */
    public void finishShareOut(boolean success) {
        try {
            Span span = shareOutSpan != null ? shareOutSpan : TraceSpanFactory.startSpan("share_out", sessionId, "pdf_share");
            // Cleared before use, so the stored share-out span is ended only once.
            shareOutSpan = null;
            if (span != null) {
                applyTags(span);
                span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
                span.end();
                reportStatResult("share_out_finish", success, "");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores the new span for finishShareOut. It is parented to shareSpan, so startShareClick
     * should run first.
     */
    public void startShareOut() {
        try {
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("share_out", sessionId, "pdf_share");
            spanBuilder.setParent(shareSpan);
            shareOutSpan = spanBuilder.startSpan();
            applyTags(shareOutSpan);
            reportStat("share_out_start");
        } catch (Throwable ignored) {
        }

    }

    /**
     * Does nothing, not even the stat, when startShareClick never opened shareSpan; the field
     * keeps the ended span afterwards.
     */
    public void finishShareProcess(boolean success, String msg) {
        try {
            if (shareSpan != null) {
                applyTags(shareSpan);
                shareSpan.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, msg);
                shareSpan.end();
                reportStatResult("share_process_finish", success, msg);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The cast runs before the try, so an argument of another type throws to the caller. Tags are
     * filled before the span starts, so the root span and the proc_start stat already carry the
     * export fields. 600000 ms is 10 minutes.
     */
    public void startShareClick(Object exportRequest) {
        ExportRequest request = (ExportRequest) exportRequest;
        try {
            PdfStatParams.fillExportParams(tags, request);
            SpanBuilder spanBuilder = TraceSpanFactory.startTrace("share_click", sessionId, "pdf_share");
            spanBuilder.setTimeoutMillis(600000L);
            shareSpan = spanBuilder.startSpan();
            applyTags(shareSpan);
            reportStat("proc_start");
        } catch (Exception ignored) {
        }
    }
}
