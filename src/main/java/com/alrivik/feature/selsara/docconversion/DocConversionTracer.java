/*
 * Records one import session as tracing spans: an import-level span, then task, upload and convert
 * spans for each file, keyed by file index. reportImportStart should run first, because it fills
 * importParams, which addImportParams copies onto every later span. Upload and convert spans take
 * the open task span for the same index as parent. Each end method removes its span from the map
 * before ending it. All spans use this tracer's own random session id, which differs from the task
 * manager's.
 */
package com.alrivik.feature.selsara.docconversion;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import fileext.FileExtensionUtil;
import app.trace3.TraceSpanFactory;

public class DocConversionTracer {

    /**
     * Batch-wide attributes set by reportImportStart and copied onto every span built afterwards;
     * each value is stored under both a named key and a dim_ key.
     */
    private final Map<String, Object> importParams;
    /**
     * At most one open span per index; starting again replaces the entry without ending the old
     * span.
     */
    private final Map<Integer, Span> taskSpans;
    private final Map<Integer, Span> ossSpans;
    private final Map<Integer, Span> convertSpans;
    private final String sessionId;

    public DocConversionTracer() {
        importParams = new HashMap<>();
        taskSpans = new HashMap<>();
        ossSpans = new HashMap<>();
        convertSpans = new HashMap<>();
        sessionId = UUID.randomUUID().toString();
    }

    public void reportImportStart(int totalFile, boolean isUrl) {
        final SpanBuilder spanBuilder = TraceSpanFactory.startTrace("start_import", sessionId, "doc_conversion");
        // 60 * 60 * 1000 = 3,600,000 ms, one hour, against ten minutes for each per-file span.
        spanBuilder.setTimeoutMillis(60 * 60 * 1000L);
        importParams.put("total_file_num", totalFile);
        importParams.put("dim_0", totalFile);
        importParams.put("is_url", isUrl);
        importParams.put("dim_3", isUrl);
        addImportParams(spanBuilder);
        // The started span is not kept here; startTask and reportImportEnd call
        // TraceSpanFactory.startSpan with the same name, session id and category to reach the
        // import span.
        spanBuilder.startSpan();
    }


    /**
     * Opens the task span for a file, which later upload and convert spans for that index attach
     * to, so it must start first for them to get a parent. The file size is written under three
     * keys.
     */
    public void startTask(String filePath, long fileSize,int fileIndex, String source) {
        final SpanBuilder spanBuilder = TraceSpanFactory.startTrace("start_task", sessionId, "doc_conversion");
        spanBuilder.setTimeoutMillis(10 * 60 * 1000L);
        addImportParams(spanBuilder);
        spanBuilder.setAttribute("file_path", filePath);
        spanBuilder.setAttribute("file_size", fileSize);
        spanBuilder.setAttribute("dim_4", fileSize);
        spanBuilder.setAttribute("file_index", fileIndex);
        spanBuilder.setAttribute("dim_1", fileIndex);
        spanBuilder.setAttribute("indavg_0", fileSize);
        spanBuilder.setAttribute("dim_7", source);
        final String extension;
        // For a network URL, the extension comes from the file name that getFileNameFromUrl
        // extracts, not from the raw URL.
        if (URLUtil.isNetworkUrl(filePath)) {
            String cleanPath = FileExtensionUtil.getFileNameFromUrl(filePath, "");
            extension = FileExtensionUtil.getExtension(cleanPath);
        } else {
            extension = FileExtensionUtil.getExtension(filePath);
        }
        spanBuilder.setAttribute("extension", extension);
        spanBuilder.setAttribute("dim_5", extension);
        final Span importSpan = TraceSpanFactory.startSpan("start_import", sessionId, "doc_conversion");
        if (importSpan != null) {
            spanBuilder.setParent(importSpan);
        }
        Span span = spanBuilder.startSpan();
        // Kept by index so endTaskSpan and the child spans can find it.
        taskSpans.put(fileIndex, span);
    }

    /**
     * Opens the convert span with the target URL, file name and chid. It becomes a child of the
     * file's task span if startTask ran for that index and that span has not ended.
     */
    public void startConvert(String fileUrl, String fileName,int fileIndex, String chid, String source) {
        final SpanBuilder spanBuilder = TraceSpanFactory.startTrace("convert", sessionId, "doc_conversion");
        spanBuilder.setTimeoutMillis(10 * 60 * 1000L); // 10 min
        addImportParams(spanBuilder);
        spanBuilder.setAttribute("file_url", fileUrl);
        spanBuilder.setAttribute("file_name", fileName);
        spanBuilder.setAttribute("file_index", fileIndex);
        spanBuilder.setAttribute("chid", chid);
        spanBuilder.setAttribute("dim_1", fileIndex);
        spanBuilder.setAttribute("dim_7", source);
        final Span taskSpan = taskSpans.get(fileIndex);
        if (taskSpan != null) {
            spanBuilder.setParent(taskSpan);
        }
        Span span = spanBuilder.startSpan();
        convertSpans.put(fileIndex, span);
    }

    public void startOssUpload(String filePath, long fileSize, int fileIndex) {
        final SpanBuilder spanBuilder = TraceSpanFactory.startTrace("oss_upload", sessionId, "doc_conversion");
        spanBuilder.setTimeoutMillis(10 * 60 * 1000L);
        addImportParams(spanBuilder);
        spanBuilder.setAttribute("file_path", filePath);
        spanBuilder.setAttribute("file_size", fileSize);
        spanBuilder.setAttribute("dim_4", fileSize);
        spanBuilder.setAttribute("indavg_0", fileSize);
        spanBuilder.setAttribute("file_index", fileIndex);
        spanBuilder.setAttribute("dim_1", fileIndex);
        // Unlike startTask, the extension comes from getPathExtension on the raw path, with no URL
        // handling.
        final String extension = FileExtensionUtil.getPathExtension(filePath);
        spanBuilder.setAttribute("extension", extension);
        spanBuilder.setAttribute("dim_5", extension);
        final Span taskSpan = taskSpans.get(fileIndex);
        if (taskSpan != null) {
            spanBuilder.setParent(taskSpan);
        }
        Span span = spanBuilder.startSpan();
        ossSpans.put(fileIndex, span);
    }

    public void endOssSpan(boolean success, int fileIndex, String errorMsg) {
        // Removing before ending means a second call for the same index finds nothing and returns,
        // so each span ends once.
        Span span = ossSpans.remove(fileIndex);
        if (span == null) {
            return;
        }
        span.setAttribute("is_success", success);
        span.setAttribute("error_msg", errorMsg);
        // The error message goes into both the attribute and the status description, even on
        // success.
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorMsg);
        span.end();
    }

    public void endTaskSpan(int fileIndex, boolean success, String errorMsg) {
        Span span = taskSpans.remove(fileIndex);
        if (span == null) {
            return;
        }
        span.setAttribute("is_success", success);
        span.setAttribute("error_msg", errorMsg);
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorMsg);
        span.end();
    }

    /**
     * Same as the other end methods, but also records the server task id on the span.
     */
    public void endConvertSpan(boolean success, int fileIndex, String taskId, String errorMsg) {
        Span span = convertSpans.remove(fileIndex);
        if (span == null) {
            return;
        }
        span.setAttribute("is_success", success);
        span.setAttribute("error_msg", errorMsg);
        span.setAttribute("taskid", taskId);
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorMsg);
        span.end();
    }

    /**
     * Ends the import span reached through the same lookup startTask uses, and does nothing if
     * that lookup returns null.
     */
    public void reportImportEnd(boolean success) {
        Span span = TraceSpanFactory.startSpan("start_import", sessionId, "doc_conversion");
        if (span == null) {
            return;
        }
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
        span.end();
    }



    private void addImportParams(SpanBuilder builder) {
        // importParams stays empty until reportImportStart runs, so spans built before then get no
        // batch attributes.
        if (importParams == null || importParams.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : importParams.entrySet()) {
            builder.setAttribute(entry.getKey(), entry.getValue());
        }
    }
}
