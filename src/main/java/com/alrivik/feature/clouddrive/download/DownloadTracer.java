/*
 * Holds the single tracer for download tasks, plus static helpers that tag spans and build root
 * span contexts. The instance is created on the first getInstance call: it initializes the
 * reporter, reads a remote on/off switch and builds a tracer named download_task with fixed
 * options. isTraceEnabled only reports the switch, because the tracer is built either way.
 */
package com.alrivik.feature.clouddrive.download;

import com.efs.tracing.ExportConfig;
import com.efs.tracing.Span;
import com.efs.tracing.SpanContext;
import com.efs.tracing.TraceFlag;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WpkReporterHelper;

public class DownloadTracer {
    private Tracer tracer;

    private boolean traceEnabled = true;

    public static void fillTraceTags(Span span, FileDownloadRecord record) {
        // A null span is ignored. The record must be non-null, because dims 1 to 3 are read from
        // it.
        if (span == null) {
            return;
        }
        span.setAttribute("_scene", "clouddrive_download");
        span.setAttribute("_module", "native");
        span.setResource("_type_flag", "flutrace");
        span.setAttribute("dim_0", CloudDriveStats.getMemberTypeCode());
        span.setAttribute("dim_1", CloudDriveStats.PerformanceStats.getDownloadSessionType(record));
        span.setAttribute("dim_2", record.getFileSource());
        span.setAttribute("dim_3", record.getDownloadSource());
    }

    public static SpanContext createTrace(String traceId) {
        // The trace id is reused as the span id, giving a root context named download_task_root
        // with no trace flag.
        SpanContext context = new SpanContext(traceId, traceId, TraceFlag.none);
        context.name = "download_task_root";
        return context;
    }

    private static class InstanceHolder {
        private static final DownloadTracer instance = new DownloadTracer(null);

        static DownloadTracer get() {
            return instance;
        }
    }

    DownloadTracer(DownloadTracerToken token) {

        WpkReporterHelper.initReporter();

        // The default of 1 enables tracing, and only the exact string 1 does; any other value
        // turns tracing off.
        String traceSwitch = CMSService.getInstance().getParamConfig("cloud_drive_download_trace_switch", "1");
        traceEnabled = "1".equals(traceSwitch);

        TraceOptions tpiBusinessTraceOption = new TraceOptions();
        tpiBusinessTraceOption.bid = "quark_flutter_cloud_disk";
        // Timeout 120000 ms is two minutes, and the export delay of 5 × 60 × 1000 = 300000 ms is
        // five minutes. exportConfig is edited in place on the options object before the builder
        // takes it.
        tpiBusinessTraceOption.sampleRate = 1.0;
        tpiBusinessTraceOption.timeoutMillis = 120000;
        ExportConfig exportConfig = tpiBusinessTraceOption.exportConfig;
        exportConfig.batchSize = 50;
        exportConfig.exportDelayMillis = 5 * 60 * 1000;

        TracerBuilder tracerBuilder = TraceProvider.getInstance().newTracerBuilder("download_task");
        tracerBuilder.setConfig(tpiBusinessTraceOption);
        tracer = tracerBuilder.build();
    }

    public static DownloadTracer getInstance() {
        return InstanceHolder.get();
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public Tracer getTracer() {
        return tracer;
    }
}
