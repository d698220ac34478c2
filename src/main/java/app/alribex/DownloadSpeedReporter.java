/*
 * Reports each finished download-speed sample twice: once as a flat stat event through
 * CloudDriveStats, and once as a child span in a tracing session. The constructor builds one
 * tracer for the instance. reportSpeed then groups its spans under a root span that it remembers
 * across calls. The traceId, root span and reportCount fields carry that grouping from call to
 * call, and a fresh root span is opened on the first call and again after every 30 child spans.
 */
package app.alribex;

import com.efs.tracing.ExportConfig;
import com.efs.tracing.IdGenerator;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceProvider;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WpkReporterHelper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadSpeedReporter {

    /**
     * Built once in the constructor and reused for every root and child span this instance
     * creates.
     */
    @NotNull
    private final Tracer tracer;

    /**
     * last root span
     */
    @Nullable
    private Span span;

    /**
     * An empty traceId means no root span exists yet, so the next reportSpeed call opens one;
     * after that it holds the id shared by the root and its children.
     */
    @NotNull
    private String traceId = "";


    /**
     * trace report count
     */
    private int reportCount;


    public DownloadSpeedReporter() {
        // The reporter helper is initialised before the tracer is built, so it is ready before the
        // first span can be exported.
        WpkReporterHelper.initReporter();
        TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("download_speed");
        // The options object is filled in completely before setConfig, so the built tracer samples
        // every trace, times out after 120000 ms and exports in batches of 50 with a 300000 ms
        // delay.
        TraceOptions options = new TraceOptions();
        options.bid = "quark_flutter_cloud_disk";
        options.sampleRate = 1.0;
        options.timeoutMillis = 120000;
        ExportConfig config = options.exportConfig;
        config.batchSize = 50;
        config.exportDelayMillis = 300000;
        Unit unit = Unit.INSTANCE;
        builder.setConfig(options);
        tracer = builder.build();
    }

    /**
     * The arguments are copied as they are into both outputs, so each value shows up under two
     * keys: once in the stat map and once as a dim_ or indavg_ span attribute.
     */
    public final void reportSpeed(long totalSize,
                                  double runTime,
                                  int slotNum,
                                  int highSpeedOpt,
                                  int lowSpeedOpt,
                                  int taskNum,
                                  long maxSpeedKB,
                                  boolean fileSplit) {
        // Samples with no downloaded bytes produce neither a stat event nor a span, and they do
        // not count toward the 30-span limit.
        if (totalSize <= 0) {
            return;
        }
        Map<String, String> statMap = new HashMap<>();
        statMap.put("ev_ac", "download");
        statMap.put("action", "speed");
        statMap.put("total_size", String.valueOf(totalSize));
        statMap.put("run_time", String.valueOf(runTime));
        // The report interval read from the shared gather instance goes into the stat in
        // milliseconds and into dim_0 in seconds.
        final DownloadSpeedGather gather = DownloadSpeedGather.instance;
        statMap.put("interval", String.valueOf(gather.getReportIntervalMs()));
        statMap.put("member_type", CloudDriveStats.getMemberTypeCode());
        statMap.put("file_count", String.valueOf(slotNum));
        boolean isForeground = RuntimeSettings.sIsForeground;
        statMap.put("is_foreground", isForeground ? "1" : "0");
        // The speed is computed only when the run time is positive, which avoids dividing by zero.
        // The division by 1024 runs on the long first, so 2,048,000 bytes over runTime 2000 gives
        // 2000 / 2.0 = 1000.0.
        if (runTime > 0) {
            double speed = totalSize / 1024 / (runTime / 1000);
            statMap.put("speed", String.valueOf(speed));
        }
        statMap.put("channel_opt_type", String.valueOf(highSpeedOpt));
        statMap.put("slow_speed_opt_type", String.valueOf(lowSpeedOpt));
        statMap.put("downloading_file_count", String.valueOf(taskNum));
        statMap.put("file_size_total", String.valueOf(maxSpeedKB));
        statMap.put("is_multi_video_dl", fileSplit ? "1" : "0");
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statMap);

        // A new root is started on the first report and again once 30 children have been attached
        // to the current one, so each trace holds at most 30 speed spans.
        boolean newTrace = false;
        if (traceId.length() == 0) {
            newTrace = true;
        } else if (reportCount >= 30) {
            newTrace = true;
        }
        Tracer tracer = this.tracer;
        if (newTrace) {
            traceId = IdGenerator.generateId();
            SpanBuilder builder = new SpanBuilder("download_speed_root", tracer);
            builder.setTraceId(traceId);
            // The root span reuses the trace id as its span id, which ties the root to the trace
            // it opens.
            builder.setSpanId(traceId);
            Span span = builder.startSpan();
            span.setAttribute("_scene", "download_user_speed");
            span.setAttribute("_module", "native");
            span.setResource("_type_flag", "flutrace");
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            // The root is ended right away and kept only as the parent reference for the child
            // spans that follow.
            span.end();
            this.span = span;
            reportCount = 0;
        }

        // After the block above has run once, span is set, so every later sample with a positive
        // size gets a child span.
        if (span != null) {
            SpanBuilder builder = new SpanBuilder("download_speed", tracer);
            builder.setTraceId(traceId);
            builder.setParent(this.span);
            Span span = builder.startSpan();
            span.setAttribute("_scene", "download_user_speed");
            span.setAttribute("_module", "native");
            span.setResource("_type_flag", "flutrace");
            span.setAttribute("dim_0", gather.getReportIntervalMs() / 1000);
            span.setAttribute("dim_1", RuntimeSettings.sIsForeground);
            span.setAttribute("dim_2", CloudDriveStats.getMemberTypeCode());
            span.setAttribute("dim_3", highSpeedOpt);
            span.setAttribute("dim_4", lowSpeedOpt);
            span.setAttribute("dim_5", taskNum);
            span.setAttribute("dim_6", fileSplit ? "1" : "0");
            span.setAttribute("indavg_0", slotNum);
            span.setAttribute("indavg_1", totalSize);
            span.setAttribute("indavg_2", runTime);
            if (runTime > 0) {
                double speed = totalSize / 1024 / (runTime / 1000);
                span.setAttribute("indavg_3", speed);
            }
            span.setAttribute("indavg_7", maxSpeedKB);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
            // The counter goes up only after a child span has ended, which makes it the number of
            // children under the current root.
            reportCount++;
        }
    }
}
