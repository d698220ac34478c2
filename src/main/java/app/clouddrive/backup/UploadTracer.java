/*
 * Collects tracing spans for single file uploads, keyed by upload record id, and emits them as one
 * trace per record. registerCallback lazily creates per-record state holding a generated trace id
 * and a root span builder, then appends the caller's span. finishTask removes that state, starts
 * the root and builds every registered span beneath it, while removeTask discards the state
 * without emitting anything. addTraceHeaders stamps outgoing requests with the record's trace id.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.IdGenerator;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WpkReporterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadTracer {

    private final Map<String, UploadTaskState> tasks = new ConcurrentHashMap<>();

    private Tracer tracer;
    /**
     * Set from remote config in the constructor; within this class only addTraceHeaders checks it,
     * while registration and finishing run regardless.
     */
    private boolean enabled = true;

    private static class TracerHolder {
        private static final UploadTracer instance = new UploadTracer(null);
        static UploadTracer get() {
            return instance;
        }
    }
    public static UploadTracer getInstance() {
        return TracerHolder.get();
    }

    public static class UploadSpan{
        public long startTime;
        public SpanBuilder span;
        public String statusMessage;
        public SpanStatus.SpanStatusCode statusCode;
        public String tagKey;
        public String tagValue;

        public UploadSpan(SpanBuilder span) {
            this.span = span;
        }

        /**
         * Parent and trace id are applied only when given; status and business tag are copied only
         * if they were set beforehand.
         */
        public Span buildSpan(Span parent, String traceId) {
            if (parent != null) {
                span.setParent(parent);
            }
            if (!TextUtils.isEmpty(traceId)) {
                span.setTraceId(traceId);
            }
            Span s = span.startSpan();
            s.setAttribute("_scene", "clouddrive_upload");
            s.setAttribute("_module", "native");
            s.setResource("_type_flag", "flutrace");
            if (statusCode != null) {
                s.setStatus(statusCode, statusMessage);
            }
            if (tagKey != null) {
                s.setBizStatus(tagKey, tagValue);
            }
            return s;
        }
    }
    public static class UploadTaskState {
        public String traceId;
        /**
         * Copy-on-write list, so finishTask can iterate over it while other callers still append.
         */
        public List<UploadSpan> callbacks = new CopyOnWriteArrayList<>();
        public UploadSpan root;

        public UploadTaskState() {
            traceId = IdGenerator.generateId();
        }
    }

    UploadTracer(UploadTracerMarker marker) {
        WpkReporterHelper.initReporter();

        // Tracing counts as enabled only when the value is exactly "1", which is also the fallback
        // passed here.
        String enabled = CMSService.getInstance().getParamConfig("cloud_drive_upload_trace_switch", "1");
        this.enabled = "1".equals(enabled);

        TraceOptions options = new TraceOptions();
        options.bid = "quark_flutter_cloud_disk";
        options.sampleRate = 1.0;
        // Timeout is 120000 ms (2 minutes); spans are exported in batches of 50 with a 300000 ms
        // (5 minute) delay.
        options.timeoutMillis = 120000;
        options.exportConfig.batchSize = 50;
        options.exportConfig.exportDelayMillis = 300000;

        TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("clouddrive_upload");
        builder.setTraceCode("upload_task");
        builder.setConfig(options);
        tracer = builder.build();
    }

    public static void addDimensions(SpanBuilder span, boolean isBackupTask, String uploadModel, String backupTaskId) {
        span.setAttribute("dim_0", isBackupTask ? "1" : "0");
        span.setAttribute("dim_1", uploadModel);
        span.setAttribute("dim_2", backupTaskId);
    }

    /**
     * Copies three response header values into span attributes; a missing header or null headers
     * gives an empty string instead of null.
     */
    public static void addServerIds(SpanBuilder span, HttpHeaders headers) {
        if (span == null) {
            return;
        }
        span.setAttribute("x-wpk-serverid", getHeaderValue(headers, "x-req-id"));
        span.setAttribute("x-wpk-eagleid", getHeaderValue(headers, "eagleid"));
        span.setAttribute("x-wpk-ossreqid", getHeaderValue(headers, "x-oss-request-id"));
    }

    public static void addTraceHeaders(HttpRequest.Builder request, FileUploadRecord record) {
        if (!getInstance().enabled) {
            return;
        }
        UploadTaskState state = getInstance().tasks.get(record.getRecordId());
        // A record with no registered state still gets this header, with an empty trace id; the
        // request id is a fresh UUID for each request.
        request.addHeader("x-wpk-traceid", state != null ? state.traceId : "");
        request.addHeader("x-wpk-reqid", UUID.randomUUID().toString());
        request.addHeader("x-wpk-bid", "quark_flutter_cloud_disk");
    }

    /**
     * Returns "" for null headers, a missing header, or a header with a null value, so callers
     * never receive null.
     */
    public static String getHeaderValue(HttpHeaders headers, String name) {
        if (headers == null) {
            return "";
        }
        HttpHeader header = headers.find(name);
        String value = header != null ? header.getValue() : "";
        return value != null ? value : "";
    }

    public void registerCallback(FileUploadRecord record, UploadSpan callback) {
        String recordId = record.getRecordId();
        // The state, and so the trace id, is created on the first registration for a record; later
        // calls reuse it.
        UploadTaskState state = tasks.computeIfAbsent(recordId, k -> new UploadTaskState());
        if (state.root == null) {
            String backupType = record.getMetaInfoItem("backup_type");
            String backupRecordId = record.getMetaInfoItem("backup_record_id");
            String backupTaskId = CloudDriveStats.PerformanceStats.getBackupTaskId(backupType);
            String uploadModel = CloudDriveStats.PerformanceStats.getUploadSessionType(record);

            SpanBuilder span = new SpanBuilder("任务根节点", getInstance().tracer);
            span.setStartTime(System.currentTimeMillis());
            span.setSpanCode("upload_task_root");
            // dim_0 becomes "1" when the record's meta info has a non-empty backup_record_id.
            addDimensions(span, !TextUtils.isEmpty(backupRecordId), uploadModel, backupTaskId);
            UploadSpan s = new UploadSpan(span);
            s.startTime = System.currentTimeMillis();
            state.root = s;
        }
        state.callbacks.add(callback);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void finishTask(String recordId) {
        // Removing first means a repeated finishTask for the same id finds nothing and emits no
        // second trace.
        UploadTaskState state = tasks.remove(recordId);
        if (state != null && state.root != null) {
            // The root builder made at first registration is started only now; each registered
            // span is built under it with the same trace id and ended at its startTime field, and
            // then the root is ended at the current time.
            Span root = state.root.buildSpan(null, state.traceId);
            for (UploadSpan callback : state.callbacks) {
                callback.buildSpan(root, state.traceId).endAt(callback.startTime);
            }
            root.endAt(System.currentTimeMillis());
        }
    }

    public void removeTask(String recordId) {
        tasks.remove(recordId);
    }

    public Tracer getTracer() {
        return tracer;
    }
}
