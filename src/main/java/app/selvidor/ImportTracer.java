/*
 * Records tracing spans for one document import session, all sharing one random session id and the
 * "doc_import" category. startImport stores the total count and URL flag as common attributes that
 * each span built afterwards copies, so it has to run first. Per-file spans (start_task,
 * oss_upload, add_asset) are keyed by file index, and the remove and retry spans by task id. Each
 * start method stores its span and the matching finish method removes it, sets success and error
 * text, and ends it. oss_upload and add_asset nest under the start_task span of the same index
 * only while that span is still stored.
 */
package app.selvidor;

import android.webkit.URLUtil;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;

import fileext.FileExtensionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.trace3.TraceSpanFactory;
import app.util5.StringUtils2;

public class ImportTracer {

    /**
     * Common attributes copied into each new span by addCommonParams; only startImport fills it,
     * so spans started before startImport carry none of them.
     */
    private Map<String, Object> extraParams = new HashMap<>();
    /**
     * Open start_task spans by file index, also read as the parent for oss_upload and add_asset of
     * the same index.
     */
    private Map<Integer, Span> startTaskSpans = new HashMap<>();
    private Map<Integer, Span> ossUploadSpans = new HashMap<>();
    private Map<Integer, Span> addAssetSpans = new HashMap<>();
    private Map<String, Span> retryTaskSpans = new HashMap<>();
    private Map<String, Span> removeTaskSpans = new HashMap<>();
    /**
     * Generated once per tracer, so every span from one instance shares the same session.
     */
    private final String sessionId = UUID.randomUUID().toString();


    /**
     * Copies each extraParams entry onto the builder; none of these keys is also set by the
     * per-span attributes in this class, so nothing overwrites them.
     */
    private void addCommonParams(SpanBuilder spanBuilder) {
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                spanBuilder.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Ends the add_asset span of file_index at most once; a repeat call, or one without a prior
     * addAsset, finds nothing and does nothing.
     */
    public void finishAddAsset(boolean isSuccess, int file_index, String errMsg) {
        Span addAssetSpan = addAssetSpans.remove(file_index);
        if (addAssetSpan != null) {
            addAssetSpan.setAttribute("is_success", isSuccess);
            addAssetSpan.setAttribute("error_msg", errMsg);
            addAssetSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            addAssetSpan.end();
        }
    }

    /**
     * Asks TraceSpanFactory.startSpan for a span named start_import in this session and, when one
     * comes back, ends it with ok or error status and an empty message.
     */
    public void finishStartImport(boolean isSuccess) {
        Span startImportSpan = TraceSpanFactory.startSpan("start_import", sessionId, "doc_import");
        if (startImportSpan != null) {
            startImportSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            startImportSpan.end();
        }
    }

    /**
     * Same pattern as finishRetryTask, for remove spans: chid and errMsg are attached before the
     * status is set and the span ends.
     */
    public void finishRemoveTask(String taskId, boolean isSuccess, String chid, String errMsg) {
        Span removeTaskSpan = removeTaskSpans.remove(taskId);
        if (removeTaskSpan != null) {
            removeTaskSpan.setAttribute("chid", chid);
            removeTaskSpan.setAttribute("error_msg", errMsg);
            removeTaskSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            removeTaskSpan.end();
        }
    }

    public void finishRetryTask(String taskId, boolean isSuccess, String chid, String errMsg) {
        Span retryTaskSpan = retryTaskSpans.remove(taskId);
        if (retryTaskSpan != null) {
            retryTaskSpan.setAttribute("chid", chid);
            retryTaskSpan.setAttribute("error_msg", errMsg);
            retryTaskSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            retryTaskSpan.end();
        }
    }


    /**
     * Removing the entry means later oss_upload or add_asset calls for this index get no parent,
     * so start those child spans before calling this.
     */
    public void finishStartTask(int file_index, boolean isSuccess, String errMsg) {
        Span startTaskSpan = startTaskSpans.remove(file_index);
        if (startTaskSpan != null) {
            startTaskSpan.setAttribute("is_success", isSuccess);
            startTaskSpan.setAttribute("error_msg", errMsg);
            startTaskSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            startTaskSpan.end();
        }
    }

    public void finishOssUpload(boolean isSuccess, int file_index, String errMsg) {
        Span ossUploadSpan = ossUploadSpans.remove(file_index);
        if (ossUploadSpan != null) {
            ossUploadSpan.setAttribute("is_success", isSuccess);
            ossUploadSpan.setAttribute("error_msg", errMsg);
            ossUploadSpan.setStatus(isSuccess ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errMsg);
            ossUploadSpan.end();
        }
    }


    /**
     * Starts an add_asset span with a 10-minute timeout (10 * 1000 * 60 = 600000 ms) and an id
     * such as add_asset_2 for index 2; file_index is also written as dim_1.
     */
    public void addAsset(String fileUrl, String fileName, int file_index, String chid) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("add_asset", sessionId, "doc_import");
        spanBuilder.setTimeoutMillis(10 * 1000 * 60L);
        spanBuilder.setSpanId("add_asset" + "_" + file_index);
        addCommonParams(spanBuilder);

        spanBuilder.setAttribute("file_url", fileUrl);
        spanBuilder.setAttribute("file_name", fileName);
        spanBuilder.setAttribute("file_index", file_index);
        spanBuilder.setAttribute("chid", chid);
        spanBuilder.setAttribute("dim_1", file_index);
        // There is a parent only when startTask ran for this index and finishStartTask has not yet
        // removed it.
        Span parentSpan = startTaskSpans.get(file_index);
        if (parentSpan != null) {
            spanBuilder.setParent(parentSpan);
        }

        Span addAssetSpan = spanBuilder.startSpan();
        addAssetSpans.put(file_index, addAssetSpan);
    }

    /**
     * Timeout is one hour (60 * 1000 * 60 = 3600000 ms); the span is started but not stored, and
     * finishStartImport and startTask call TraceSpanFactory.startSpan with the same name and
     * session instead of keeping a reference.
     */
    public void startImport(int totalCount, boolean isUrl) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("start_import", sessionId, "doc_import");
        spanBuilder.setTimeoutMillis(60 * 1000 * 60L);

        // Put before addCommonParams so this span gets the common attributes too; each value is
        // written under a readable key and a dim_ alias.
        extraParams.put("total_file_num", totalCount);
        extraParams.put("dim_0", totalCount);
        extraParams.put("is_url", isUrl);
        extraParams.put("dim_3", isUrl);

        addCommonParams(spanBuilder);

        spanBuilder.startSpan();
    }

    public void removeTask(String taskId, String fileName) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("remove_task", sessionId, "doc_import");
        addCommonParams(spanBuilder);
        spanBuilder.setSpanId("remove_task" + "_" + taskId);
        spanBuilder.setAttribute("task_id", taskId);
        spanBuilder.setAttribute("file_name", fileName);
        spanBuilder.setTimeoutMillis(10 * 1000 * 60L);
        Span removeTaskSpan = spanBuilder.startSpan();
        removeTaskSpans.put(taskId, removeTaskSpan);
    }

    public void retryTask(String taskId, String fileName) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("retry_task", sessionId, "doc_import");
        addCommonParams(spanBuilder);
        spanBuilder.setSpanId("retry_task" + "_" + taskId);
        spanBuilder.setAttribute("task_id", taskId);
        spanBuilder.setAttribute("file_name", fileName);
        spanBuilder.setTimeoutMillis(10 * 1000 * 60L);

        Span retryTaskSpan = spanBuilder.startSpan();
        retryTaskSpans.put(taskId, retryTaskSpan);
    }


    /**
     * With a non-blank filePath, the extension comes from the file name URLUtil guesses from that
     * path; otherwise fileUrl is recorded as file_path and its extension is taken directly.
     */
    public void startTask(String filePath, String fileUrl, long fileSize, int file_index, boolean useOss) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("start_task", sessionId, "doc_import");
        spanBuilder.setTimeoutMillis(10 * 1000 * 60L);

        addCommonParams(spanBuilder);

        spanBuilder.setSpanId("start_task" + "_" + file_index);
        String extension;
        if (!StringUtils2.isBlank(filePath)) {
            spanBuilder.setAttribute("file_path", filePath);
            extension = FileExtensionUtil.getExtension(URLUtil.guessFileName(filePath, null, null));
        } else {
            spanBuilder.setAttribute("file_path", fileUrl);
            extension = FileExtensionUtil.getExtension(fileUrl);
        }
        spanBuilder.setAttribute("file_size", fileSize);
        spanBuilder.setAttribute("dim_4", fileSize);

        spanBuilder.setAttribute("file_index", file_index);
        spanBuilder.setAttribute("dim_1", file_index);

        // fileSize ends up under three keys: file_size, dim_4 and indavg_0.
        spanBuilder.setAttribute("indavg_0", fileSize);
        spanBuilder.setAttribute("extension", extension);
        spanBuilder.setAttribute("dim_5", extension);
        // useOss is stored as the string "1" or "0", not as a boolean.
        spanBuilder.setAttribute("use_oss", useOss ? "1" : "0");
        spanBuilder.setAttribute("dim_6", useOss ? ("1") : ("0"));

        // Parent is whatever TraceSpanFactory.startSpan returns for start_import in this session;
        // null leaves the task span without a parent.
        Span rootSpan = TraceSpanFactory.startSpan("start_import", sessionId, "doc_import");
        if (rootSpan != null) {
            spanBuilder.setParent(rootSpan);
        }
        Span startTaskSpan = spanBuilder.startSpan();
        // Replaces any span already stored for the same index.
        startTaskSpans.put(file_index, startTaskSpan);
    }

    /**
     * The extension here is taken straight from filePath, without the guessFileName step that
     * startTask uses.
     */
    public void ossUpload(String filePath, long fileSize, int file_index) {
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("oss_upload", sessionId, "doc_import");
        spanBuilder.setTimeoutMillis(10 * 1000 * 60L);
        spanBuilder.setSpanId("oss_upload" + "_" + file_index);
        addCommonParams(spanBuilder);

        spanBuilder.setAttribute("file_path", filePath);
        spanBuilder.setAttribute("file_size", fileSize);

        spanBuilder.setAttribute("dim_4", fileSize);
        spanBuilder.setAttribute("indavg_0", fileSize);
        spanBuilder.setAttribute("file_index", file_index);
        spanBuilder.setAttribute("dim_1", file_index);

        String extension = FileExtensionUtil.getExtension(filePath);
        spanBuilder.setAttribute("extension", extension);
        spanBuilder.setAttribute("dim_5", extension);

        Span startTaskSpan = startTaskSpans.get(file_index);
        if (startTaskSpan != null) {
            spanBuilder.setParent(startTaskSpan);
        }

        Span ossUploadSpan = spanBuilder.startSpan();
        ossUploadSpans.put(file_index, ossUploadSpan);
    }
}
