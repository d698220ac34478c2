/*
 * Traces one print export as spans under a single trace id and sends a matching stat event for
 * each step. startExport must run first because it creates the trace id, the shared extras map and
 * the root span. The start methods open child spans of the root, each carrying the extras known at
 * that moment. The result methods look up a started span by name, add later attributes, set its
 * status and end it. onPrintResult for a non-system job, or onSystemPrintJob, also ends the root
 * span. Every public method except getInstance swallows any Throwable, so a failure in tracing or
 * stats never reaches the caller.
 */
package print.trace;

import android.print.PrintJob;
import android.print.PrintJobInfo;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.print.PrintResult;
import com.alrivik.feature.trace.TraceHelper2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;

public class PrintTracer {
    /**
     * Root span started by startExport and passed as parent to each child span; only onPrintResult
     * for a non-system job or onSystemPrintJob ends it.
     */
    private Span rootSpan;
    private static PrintTracer sInstance = new PrintTracer();
    /**
     * New random UUID for each export; every span creation and lookup passes it, so all steps of
     * one export share one trace.
     */
    private String traceId;
    /**
     * Attributes gathered across the flow: startExport recreates the map, later calls add to it,
     * and it is copied onto spans and stat events. Until startExport runs it is null, so calls
     * that write it or report stats throw inside their try blocks, and the exception is swallowed.
     */
    private HashMap<String, String> extras;
    private String bizType;

    private PrintTracer() {
    }

    /**
     * Copies every extra onto the builder before starting the span, so the span carries the
     * attributes known at its start. It returns the started span, but only startExport keeps the
     * result.
     */
    private Span applyExtras(SpanBuilder spanBuilder) {
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                spanBuilder.setAttribute(entry.getKey(), entry.getValue());
            }
        }

        return spanBuilder.startSpan();
    }

    /**
     * Used on completion to add attributes gathered after the span started, such as print_result
     * or job_state. It does nothing for a null span or empty extras.
     */
    private void applyExtrasToSpan(Span span) {
        if (span != null && extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    public static PrintTracer getInstance() {
        return sInstance;
    }

    /**
     * Sends an event named print_ plus the suffix, so detect_result becomes print_detect_result.
     * The parameters are a copy of extras plus ev_ct=visual, which keeps ev_ct out of extras
     * itself. It throws if extras is null.
     */
    private void reportStat(String eventName) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(extras);
        param.put("ev_ct", "visual");
        StatAgent.trackEvent("print_" + eventName, param);
    }

    /**
     * Opens the print_process child span that startPrint later closes. The content and service
     * types stay in extras, so later spans and stats carry them too.
     */
    public void traceCallPrint(String contentType, String serviceType) {
        try {
            SpanBuilder spanBuilder = TraceHelper2.newSpan("print_process", traceId, "print_trace", 1.0d);
            spanBuilder.setParent(rootSpan);
            extras.put("content_type", contentType);
            extras.put("service_type", serviceType);
            applyExtras(spanBuilder);
            reportStat("call_print_js");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Starts each export by replacing the trace id and extras, so nothing carries over from the
     * previous export. It then starts the root span with a 180000 ms, that is three-minute,
     * timeout.
     */
    public void startExport(String bizType) {
        this.bizType = bizType;
        traceId = UUID.randomUUID().toString();
        extras = new HashMap<>();
        extras.put("biz", this.bizType);

        try {
            SpanBuilder spanBuilder = TraceHelper2.newSpan("open_print_page", traceId, "print_trace", 1.0d);
            spanBuilder.setTimeoutMillis(180000L);
            rootSpan = applyExtras(spanBuilder);
            reportStat("export_click");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Records the detection outcome and closes the detect_printer span opened by startDetect. The
     * printer list is stored whole as a string along with its count.
     */
    public void onDetectResult(boolean result, JSONArray jsonArray) {
        try {
            extras.put("detect_success", result ? "1" : "0");
            if (jsonArray != null) {
                extras.put("detect_num", String.valueOf(jsonArray.length()));
                extras.put("printer_info", jsonArray.toString());
                // is_support_device is read only when exactly one printer is reported; with two or
                // more printers the key is not set.
                if (jsonArray.length() == 1) {
                    boolean flag = jsonArray.getJSONObject(0).optBoolean("is_support_device");
                    extras.put("is_support_device", flag ? "1" : "0");
                }
            }
            Span span = TraceHelper2.startSpanBySpanId("detect_printer", traceId, "print_trace", 1.0d);
            if (span != null) {
                if (result) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok, "find printers");
                } else {
                    span.setStatus(SpanStatus.SpanStatusCode.error, "not found printers");
                }
                span.end();
            }
            reportStat("detect_result");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Ends the span found under open_print_page with status ok. When no span is found it returns
     * early, so the stat is not sent either.
     */
    public void onPrintPageOpened() {
        try {
            Span span = TraceHelper2.startSpanBySpanId("open_print_page", traceId, "print_trace", 1.0d);
            if (span == null) {
                return;
            }
            span.setStatus(SpanStatus.SpanStatusCode.ok, "success");
            span.end();
            reportStat("print_page_open");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Closes the print span opened by startPrint, treating a null result as an error. For a
     * non-system job it also sends real_print_result and ends the root span, which completes the
     * trace. A system job leaves both to onSystemPrintJob.
     */
    public void onPrintResult(PrintResult printResult, boolean isSystemJob) {
        if (printResult != null) {
            printResult.toString();
        }

        try {
            if (printResult != null) {
                extras.put("print_result", printResult.toString());
                extras.put("print_success", printResult.isSuccess() ? "1" : "0");
            }
            Span span = TraceHelper2.startSpanBySpanId("print", traceId, "print_trace", 1.0d);
            if (span != null) {
                applyExtrasToSpan(span);
                if (printResult != null) {
                    span.setStatus(printResult.isSuccess() ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, printResult.toString());
                } else {
                    span.setStatus(SpanStatus.SpanStatusCode.error, "null print result");
                }

                span.end();
            }

            reportStat("print_result");
            if (!isSystemJob) {
                reportStat("real_print_result");
                if (printResult != null) {
                    rootSpan.setStatus(printResult.isSuccess() ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, printResult.toString());
                } else {
                    rootSpan.setStatus(SpanStatus.SpanStatusCode.error, "null print result");
                }
                rootSpan.end();
            }

        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Maps the job state to a name and closes the system_print span opened by startSystemPrint. It
     * then sends two stats and ends the root span. A null job does nothing.
     */
    public void onSystemPrintJob(PrintJob printJob) {
        if (printJob != null) {
            printJob.getInfo();
            Objects.toString(printJob.getInfo());

            try {
                String text;
                // A state outside the seven listed cases is recorded as STATE_UNKNOWN and counts
                // as a failure.
                switch (printJob.getInfo().getState()) {
                    case 1: {
                        text = "STATE_CREATED";
                        break;
                    }
                    case 2: {
                        text = "STATE_QUEUED";
                        break;
                    }
                    case 3: {
                        text = "STATE_STARTED";
                        break;
                    }
                    case 4: {
                        text = "STATE_BLOCKED";
                        break;
                    }
                    case 5: {
                        text = "STATE_COMPLETED";
                        break;
                    }
                    case 6: {
                        text = "STATE_FAILED";
                        break;
                    }
                    case 7: {
                        text = "STATE_CANCELED";
                        break;
                    }
                    default: {
                        text = "STATE_UNKNOWN";
                        break;
                    }
                }

                extras.put("job_state", text);
                extras.put("job_info", printJob.getInfo().toString());

                // A job that has only started counts as a success, just like a completed one, so a
                // job still printing when this runs gets print_success 1.
                boolean success = (printJob.getInfo().getState() == PrintJobInfo.STATE_COMPLETED
                        || printJob.getInfo().getState() == PrintJobInfo.STATE_STARTED);
                extras.put("print_success", success ? "1" : "0");
                Span span = TraceHelper2.startSpanBySpanId("system_print", traceId, "print_trace", 1.0d);
                if (span != null) {
                    applyExtrasToSpan(span);

                    span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, printJob.getInfo().toString());
                    span.end();
                }

                reportStat("system_job_result");
                reportStat("real_print_result");
                rootSpan.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
                rootSpan.end();

            } catch (Throwable e) {
                // ignored
            }
        }
    }

    /**
     * Opens the detect_printer child span with a 60000 ms timeout; onDetectResult closes it.
     */
    public void startDetect() {
        try {
            SpanBuilder spanBuilder = TraceHelper2.newSpan("detect_printer", traceId, "print_trace", 1.0d);
            spanBuilder.setTimeoutMillis(60000L);
            spanBuilder.setParent(rootSpan);
            applyExtras(spanBuilder);
            reportStat("start_detect");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Opens a child span named open_print_page, the same name the root span has; onPrintPageOpened
     * ends whichever span the lookup returns under that name.
     */
    public void startOpenPage() {
        try {
            SpanBuilder spanBuilder = TraceHelper2.newSpan("open_print_page", traceId, "print_trace", 1.0d);
            spanBuilder.setParent(rootSpan);
            applyExtras(spanBuilder);
            reportStat("start_open_page");
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * First ends the print_process span from traceCallPrint with status ok, if one is found, then
     * opens the print span with a 180000 ms timeout that onPrintResult closes.
     */
    public void startPrint() {
        try {
            Span traceSpan = TraceHelper2.startSpanBySpanId("print_process", traceId, "print_trace", 1.0d);
            if (traceSpan != null) {
                traceSpan.setStatus(SpanStatus.SpanStatusCode.ok, "start span");
                traceSpan.end();
            }
            SpanBuilder spanBuilder = TraceHelper2.newSpan("print", traceId, "print_trace", 1.0d);
            spanBuilder.setParent(rootSpan);
            spanBuilder.setTimeoutMillis(180000L);
            applyExtras(spanBuilder);
            reportStat("start_print");
        } catch (Throwable e) {
            // ignored
        }
    }

    public void startSystemPrint(String mediaType) {
        try {
            // media_type is put into extras before the span starts, so it becomes one of the
            // span's attributes; onSystemPrintJob later closes this span.
            extras.put("media_type", mediaType);
            SpanBuilder spanBuilder = TraceHelper2.newSpan("system_print", traceId, "print_trace", 1.0d);
            spanBuilder.setParent(rootSpan);
            spanBuilder.setTimeoutMillis(180000L);
            applyExtras(spanBuilder);
            reportStat("system_print_start");
        } catch (Throwable e) {
            // ignored
        }
    }
}
