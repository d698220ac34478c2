package app.selvidor;

import android.webkit.URLUtil;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;

import fileutil.FileExtensionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.trace3.TraceSpanFactory;
import app.util5.StringUtils2;

/**
 * Records tracing spans for one document-import session. Every span is started under this
 * instance's random session id, and per-file spans are keyed by file index, per-task spans by task
 * id.
 */
public class ImportTracer {

    private Map<String, Object> extraParams = new HashMap<>();
    /**
     * Open spans wait in these maps until the matching finish call removes them. A second start
     * for the same key replaces the earlier span without finishing it.
     */
    private Map<Integer, k_2> startTaskSpans = new HashMap<>();
    private Map<Integer, k_2> ossUploadSpans = new HashMap<>();
    private Map<Integer, k_2> addAssetSpans = new HashMap<>();
    private Map<String, k_2> retryTaskSpans = new HashMap<>();
    private Map<String, k_2> removeTaskSpans = new HashMap<>();
    private final String sessionId = UUID.randomUUID().toString();


    /**
     * Copies the session-wide params gathered by startImport onto a span builder. Spans built
     * before startImport get none of them.
     */
    private void addCommonParams(l_2 spanBuilder) {
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                spanBuilder.a(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A finish call with no open span for the index does nothing, so a repeat or stray finish is
     * harmless.
     */
    public void finishAddAsset(boolean isSuccess, int file_index, String errMsg) {
        k_2 addAssetSpan = addAssetSpans.remove(file_index);
        if (addAssetSpan != null) {
            addAssetSpan.h("is_success", isSuccess);
            addAssetSpan.h("error_msg", errMsg);
            addAssetSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            addAssetSpan.b();
        }
    }

    /**
     * This starts a fresh "start_import" span and closes it at once, rather than closing the span
     * that startImport built. That earlier span is never kept.
     */
    public void finishStartImport(boolean isSuccess) {
        k_2 startImportSpan = TraceSpanFactory.startSpan("start_import", sessionId, "doc_import");
        if (startImportSpan != null) {
            startImportSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            startImportSpan.b();
        }
    }

    /**
     * Keyed by task id rather than file index. A null or unknown id finds no span and the call is
     * ignored.
     */
    public void finishRemoveTask(String taskId, boolean isSuccess, String chid, String errMsg) {
        k_2 removeTaskSpan = removeTaskSpans.remove(taskId);
        if (removeTaskSpan != null) {
            removeTaskSpan.h("chid", chid);
            removeTaskSpan.h("error_msg", errMsg);
            removeTaskSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            removeTaskSpan.b();
        }
    }

    public void finishRetryTask(String taskId, boolean isSuccess, String chid, String errMsg) {
        k_2 retryTaskSpan = retryTaskSpans.remove(taskId);
        if (retryTaskSpan != null) {
            retryTaskSpan.h("chid", chid);
            retryTaskSpan.h("error_msg", errMsg);
            retryTaskSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            retryTaskSpan.b();
        }
    }


    /**
     * Finish the child add-asset and upload spans before this one if they should end inside it,
     * because they stay open on their own until their own finish calls.
     */
    public void finishStartTask(int file_index, boolean isSuccess, String errMsg) {
        k_2 startTaskSpan = startTaskSpans.remove(file_index);
        if (startTaskSpan != null) {
            startTaskSpan.h("is_success", isSuccess);
            startTaskSpan.h("error_msg", errMsg);
            startTaskSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            startTaskSpan.b();
        }
    }

    public void finishOssUpload(boolean isSuccess, int file_index, String errMsg) {
        k_2 ossUploadSpan = ossUploadSpans.remove(file_index);
        if (ossUploadSpan != null) {
            ossUploadSpan.h("is_success", isSuccess);
            ossUploadSpan.h("error_msg", errMsg);
            ossUploadSpan.k(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            ossUploadSpan.b();
        }
    }


    /**
     * The span is parented to the open start-task span for the same index, when there is one. Call
     * startTask first, or this span has no parent.
     */
    public void addAsset(String fileUrl, String fileName, int file_index, String chid) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("add_asset", sessionId, "doc_import");
        // Time limit is 10 * 1000 * 60 = 600000 ms, ten minutes.
        spanBuilder.i(10 * 1000 * 60L);
        spanBuilder.g("add_asset" + "_" + file_index);
        addCommonParams(spanBuilder);

        spanBuilder.a("file_url", fileUrl);
        spanBuilder.a("file_name", fileName);
        spanBuilder.a("file_index", file_index);
        spanBuilder.a("chid", chid);
        // The same value goes out both as a named field and as a "dim_" slot, so that each field
        // lands in both places.
        spanBuilder.a("dim_1", file_index);
        k_2 parentSpan = startTaskSpans.get(file_index);
        if (parentSpan != null) {
            spanBuilder.d(parentSpan);
        }

        k_2 addAssetSpan = spanBuilder.k();
        addAssetSpans.put(file_index, addAssetSpan);
    }

    /**
     * Stores the file count and URL flag as session params. Every span built afterwards carries
     * them as well.
     */
    public void startImport(int totalCount, boolean isUrl) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("start_import", sessionId, "doc_import");
        // Time limit is 60 * 1000 * 60 = 3600000 ms, one hour, longer than the ten minutes given
        // to per-file spans.
        spanBuilder.i(60 * 1000 * 60L);

        extraParams.put("total_file_num", totalCount);
        extraParams.put("dim_0", totalCount);
        extraParams.put("is_url", isUrl);
        extraParams.put("dim_3", isUrl);

        addCommonParams(spanBuilder);

        spanBuilder.k();
    }

    public void removeTask(String taskId, String fileName) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("remove_task", sessionId, "doc_import");
        addCommonParams(spanBuilder);
        spanBuilder.g("remove_task" + "_" + taskId);
        spanBuilder.a("task_id", taskId);
        spanBuilder.a("file_name", fileName);
        spanBuilder.i(10 * 1000 * 60L);
        k_2 removeTaskSpan = spanBuilder.k();
        removeTaskSpans.put(taskId, removeTaskSpan);
    }

    public void retryTask(String taskId, String fileName) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("retry_task", sessionId, "doc_import");
        addCommonParams(spanBuilder);
        spanBuilder.g("retry_task" + "_" + taskId);
        spanBuilder.a("task_id", taskId);
        spanBuilder.a("file_name", fileName);
        spanBuilder.i(10 * 1000 * 60L);

        k_2 retryTaskSpan = spanBuilder.k();
        retryTaskSpans.put(taskId, retryTaskSpan);
    }


    public void startTask(String filePath, String fileUrl, long fileSize, int file_index, boolean useOss) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("start_task", sessionId, "doc_import");
        spanBuilder.i(10 * 1000 * 60L);

        addCommonParams(spanBuilder);

        spanBuilder.g("start_task" + "_" + file_index);
        String extension;
        // A local path wins. The extension comes from the file name guessed from that path. With a
        // blank path, the URL is logged and used for the extension instead.
        if (!StringUtils2.isBlank(filePath)) {
            spanBuilder.a("file_path", filePath);
            extension = FileExtensionUtil.getExtension(URLUtil.guessFileName(filePath, null, null));
        } else {
            spanBuilder.a("file_path", fileUrl);
            extension = FileExtensionUtil.getExtension(fileUrl);
        }
        spanBuilder.a("file_size", fileSize);
        spanBuilder.a("dim_4", fileSize);

        spanBuilder.a("file_index", file_index);
        spanBuilder.a("dim_1", file_index);

        spanBuilder.a("indavg_0", fileSize);
        spanBuilder.a("extension", extension);
        spanBuilder.a("dim_5", extension);
        // The flag is sent as the string "1" or "0", not as a boolean.
        spanBuilder.a("use_oss", useOss ? "1" : "0");
        spanBuilder.a("dim_6", useOss ? ("1") : ("0"));

        // Looks up or starts the "start_import" span to act as parent. The span is only used for
        // linking and is not finished here.
        k_2 rootSpan = TraceSpanFactory.startSpan("start_import", sessionId, "doc_import");
        if (rootSpan != null) {
            spanBuilder.d(rootSpan);
        }
        k_2 startTaskSpan = spanBuilder.k();
        startTaskSpans.put(file_index, startTaskSpan);
    }

    public void ossUpload(String filePath, long fileSize, int file_index) {
        l_2 spanBuilder = TraceSpanFactory.startTrace("oss_upload", sessionId, "doc_import");
        spanBuilder.i(10 * 1000 * 60L);
        spanBuilder.g("oss_upload" + "_" + file_index);
        addCommonParams(spanBuilder);

        spanBuilder.a("file_path", filePath);
        spanBuilder.a("file_size", fileSize);

        spanBuilder.a("dim_4", fileSize);
        spanBuilder.a("indavg_0", fileSize);
        spanBuilder.a("file_index", file_index);
        spanBuilder.a("dim_1", file_index);

        String extension = FileExtensionUtil.getExtension(filePath);
        spanBuilder.a("extension", extension);
        spanBuilder.a("dim_5", extension);

        // The upload span is parented to the open start-task span for the same file index.
        k_2 startTaskSpan = startTaskSpans.get(file_index);
        if (startTaskSpan != null) {
            spanBuilder.d(startTaskSpan);
        }

        k_2 ossUploadSpan = spanBuilder.k();
        ossUploadSpans.put(file_index, ossUploadSpan);
    }
}
