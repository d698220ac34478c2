/*
 * Reports tracing spans for one chat paint export, all under a single trace id drawn at random
 * when the reporter is built. Tags set in the constructor and in setFileInfo are kept in
 * commonTags and copied onto every span as it is started or reported, so setFileInfo must run
 * before any span that should carry the file count and use_oss flag. traceUpload starts one upload
 * span per file and keeps it in uploadSpans, where reportAssetUrl later finds it, tags it and ends
 * it. Every span method except endRootTrace (and statExportStart, which calls it) catches every
 * Throwable, so tracing errors stay inside the reporter.
 */
package com.alrivik.feature.study.chat;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.uc.sdk.cms.CMSService;

import app.trace3.TraceSpanFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PaintTraceReporter {
    /**
     * Service name passed to every TraceSpanFactory call, together with traceId.
     */
    private static final String PREFIX_TRACE_PAINT = "chat_paint_trace";
    /**
     * Tags shared by every span: filled by the constructor and setFileInfo, read by addCommonTags
     * and addCommonTagsTo.
     */
    private final Map<String, Object> commonTags = new HashMap<>();

    // upload spans keyed by file path
    private final Map<String, Span> uploadSpans = new HashMap<>();

    /**
     * Copies every common tag onto an already started span; a null span is skipped, so callers
     * need not check the factory result first.
     */
    private void addCommonTags(Span span) {
        if (span != null) {
            Map<String, Object> tags = commonTags;
            Set<String> keySet = tags.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    span.setAttribute(key, tags.get(key));
                }
            }
        }
    }

    /**
     * The caller's params is stored under both from_biz and dim_0, and a new random UUID becomes
     * the trace id for every span this instance reports.
     */
    public PaintTraceReporter(String params) {
        super();
        commonTags.put("from_biz", params);
        commonTags.put("dim_0", params);
        traceId = UUID.randomUUID().toString();
    }

    /**
     * Same copy as addCommonTags but onto a builder, so the tags are in place before startSpan is
     * called.
     */
    private void addCommonTagsTo(SpanBuilder builder) {
        if (builder != null) {
            Map<String, Object> tags = commonTags;
            Set<String> keySet = tags.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    builder.setAttribute(key, tags.get(key));
                }
            }
        }
    }

    /**
     * Set once in the constructor and never changed, so each reporter instance reports into its
     * own trace.
     */
    private String traceId;

    /**
     * Example: size 5 and index 5 give is_complete and dim_2 true, while index 3 gives false; nums
     * only goes into result_size, and the status is error with an empty message when isSuccess is
     * false.
     */
    public void reportPaintResult(boolean isSuccess, int size, int index, int nums) {
        // Any Throwable from the tracing library is swallowed here, so a reporting failure never
        // reaches the caller.
        try {
            Span span = TraceSpanFactory.startSpan("chat_root", traceId, PREFIX_TRACE_PAINT);
            if (span != null) {
                addCommonTags(span);
                span.setAttribute("expect_size", size);
                span.setAttribute("success_size", index);
                span.setAttribute("result_size", nums);
                span.setAttribute("is_complete", (size == index));
                span.setAttribute("dim_2", size == index);
                span.setStatus(
                        (isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error),
                        "");
                span.end();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Starts and at once ends an add_asset span; reason becomes the status message for both
     * outcomes.
     */
    public void reportAddAssetResult(boolean isSuccess, String reason) {
        try {
            Span span = TraceSpanFactory.startSpan("add_asset", traceId, PREFIX_TRACE_PAINT);
            if (span != null) {
                addCommonTags(span);
                span.setStatus(
                        (isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error),
                        reason);
                span.end();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only ends a span that traceUpload stored under the same key; when none is found nothing is
     * reported. assetType is written to the url attribute and name to res_key.
     */
    public void reportAssetUrl(String assetType, String url, String name, boolean isSuccess, String reason) {
        try {
            // The lookup key is the url argument, while traceUpload stores spans under their file
            // path, so callers must pass that same string here.
            Span span = uploadSpans.get(url);
            if (span != null) {
                addCommonTags(span);
                span.setAttribute("url", assetType);
                span.setAttribute("res_key", name);
                span.setStatus(
                        (isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error),
                        reason);
                span.end();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Adds the file count (file_num, indavg_1) and the remote-config flag (use_oss, dim_1) to
     * commonTags; a null array changes nothing, and only spans started afterwards carry these
     * tags.
     */
    public void setFileInfo(String[] urls) {
        if (urls != null) {
            Map<String, Object> tags = commonTags;
            tags.put("file_num", urls.length);
            tags.put("indavg_1", urls.length);
            // use_oss is true only when the CMS param is exactly "1"; a missing param yields the
            // default "0", which gives false.
            boolean useOss = CMSService.getInstance().getParamConfig("study_chat_paint_use_url_save", "0").equals("1");
            tags.put("use_oss", useOss);
            tags.put("dim_1", useOss);
        }
    }

    /** The export task's name for setFileInfo: the images about to be uploaded. */
    public void setImagePaths(String[] paths) {
        setFileInfo(paths);
    }

    /** The export task's name for endRootTrace: the chat_root span of the export. */
    public void statExportStart() {
        endRootTrace();
    }

    /** The export task's name for traceAddAsset: the add_asset span under the root. */
    public void statUploadStart() {
        traceAddAsset();
    }

    /**
     * Builds and starts a chat_root span carrying the common tags; unlike the report methods there
     * is no try/catch, so an exception from the factory or builder reaches the caller.
     */
    public void endRootTrace() {
        SpanBuilder span = TraceSpanFactory.startTrace("chat_root", traceId, PREFIX_TRACE_PAINT);
        addCommonTagsTo(span);
        span.startSpan();
    }

    /**
     * Gets chat_root from the factory and starts add_asset as its child; if the factory returns
     * null, no span is started.
     */
    public void traceAddAsset() {
        try {
            Span root = TraceSpanFactory.startSpan("chat_root", traceId, PREFIX_TRACE_PAINT);
            if (root != null) {
                SpanBuilder span = TraceSpanFactory.startTrace("add_asset", traceId, PREFIX_TRACE_PAINT);
                span.setParent(root);
                addCommonTagsTo(span);
                span.startSpan();
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Starts one upload span per file as a child of chat_root, with span id "upload" plus the
     * path; the file size is recorded, as both file_size and indavg_0, only if the file exists on
     * disk.
     */
    public void traceUpload(String url, String filePath) {
        try {
            Span root = TraceSpanFactory.startSpan("chat_root", traceId, PREFIX_TRACE_PAINT);
            if (root != null) {
                SpanBuilder builder = TraceSpanFactory.startTrace("upload", traceId, PREFIX_TRACE_PAINT);
                builder.setSpanId("upload" + filePath);
                builder.setParent(root);
                addCommonTagsTo(builder);
                builder.setAttribute("upload_url", url);
                builder.setAttribute("file_path", filePath);
                File file = new File(filePath);
                if (file.exists()) {
                    builder.setAttribute("file_size", file.length());
                    builder.setAttribute("indavg_0", file.length());
                }
                Span span = builder.startSpan();
                // Kept so reportAssetUrl can end it later; a second call with the same path
                // replaces the earlier entry.
                uploadSpans.put(filePath, span);
            }
        } catch (Throwable ignore) { }
    }
}
