/*
 * Traces a mini program's boot as a root span with five stage child spans, keeping one instance
 * per trace id in traceCache. onBootStart must run first, because it creates rootSpan. Every later
 * callback returns early while rootSpan is null. Stage spans are not held in fields: each callback
 * obtains a stage's Span by name and trace id through TraceHelper2.startSpanBySpanId and ends it.
 * The boot ends successfully in onPageFinished or onLaunchSameApp, and with an error status in
 * traceLoadBundleError or through abortBoot on exit or stop. Each of these ending paths removes
 * the instance from traceCache, and tracing exceptions are swallowed so callers are never
 * interrupted.
 */
package app.miniprogram2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.feature.trace.TraceHelper2;

import app.context2.Logger2;

import app.util5.StringUtils2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MiniProgram trace system, trace mini program cold start
 * metrics: boot time
 * path: click/start -> activity create -> activity init finish -> load bundle finish -> load url finish
 */
public class MiniProgramTrace {
    private static final String TAG = "MiniProgramTrace";
    private static final String TRACE_NAME = "mini_program_boot";
    private static final String ROOT_SPAN_NAME = "root";
    private static final String CMS_SAMPLE_RATE_KEY = "cms_mini_program_trace_sample_rate";

    /**
     * Stage names, in boot order; abortBoot walks this list to close any stage still open with an
     * error status.
     */
    private static final String[] childSpanIds = new String[]{
            "container_created",
            "container_init",
            "bundle_received",
            "webview_init",
            "load_url",
    };

    /**
     * Keyed by trace id. Entries are dropped when a boot finishes, fails or is aborted, and when
     * the mini app exits or stops, so the same instance keeps receiving callbacks for one boot.
     */
    private static final Map<String, MiniProgramTrace> traceCache = new ConcurrentHashMap<>(8);

    private final String traceId;

    /**
     * Set by onBootStart and cleared after the root ends; while null, every stage callback skips
     * its work.
     */
    private Span rootSpan;
    /** sample rate */
    private static Double sampleRate = null;

    /**
     * The config value is read once and cached for the process, so later changes are not picked
     * up; an unparsable value falls back to 1.0.
     */
    private static double getSampleRate() {
        if (sampleRate == null) {
            String rateStr = CMSService.getInstance().getParamConfig(CMS_SAMPLE_RATE_KEY, "1.0");
            sampleRate = StringUtils2.parseDoubleOrDefault(rateStr, 1.0);
        }
        return sampleRate;
    }

    /**
     * Returns the cached instance for a trace id until a terminal callback removes it, after which
     * a fresh instance without a root span is created.
     */
    @NonNull
    public static MiniProgramTrace getOrCreate(@NonNull String traceId) {
        Logger2.assertTrue(!TextUtils.isEmpty(traceId));
        MiniProgramTrace trace = traceCache.get(traceId);
        if (trace == null) {
            trace = new MiniProgramTrace(traceId);
            traceCache.put(traceId, trace);
        }
        return trace;
    }

    public MiniProgramTrace(@NonNull String traceId) {
        this.traceId = traceId;
    }

    /**
     * abort mini program boot, for abnormal situation: mini app stop, exit, launch failed
     */
    private void abortBoot(String desc) {
        // Null spans and spans already ended are skipped, so only stages still in progress get the
        // error status and the reason desc.
        try {
            // end child spans still in progress
            for (String childSpanId : childSpanIds) {
                Span span = TraceHelper2.startSpanBySpanId(childSpanId, traceId, TRACE_NAME, getSampleRate());
                if (span != null) {
                    if (span.isEnded()) {
                        continue;
                    }
                    span.setStatus(SpanStatus.SpanStatusCode.error, desc);
                    span.end();
                }
            }
            // finish root span
            if (rootSpan != null && !rootSpan.isEnded()) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.error, desc);
                rootSpan.end();
                rootSpan = null;
            }
        } catch (Throwable ignored) { }

        // Outside the try, so the cache entry is dropped even when ending a span throws.
        traceCache.remove(traceId);
    }

    /**
     * Attribute keys: dim_0 carries the mini program id and dim_1 its entry.
     */
    private static class DimensionKeys {
        public static final String ID = "dim_0";
        public static final String ENTRY = "dim_1";
        public static final String PAGE_ENTRANCE = "pageEntrance";
        public static final String COLD_START = "coldStart";
    }

    /**
     * Covers both boot start and activity creation. Both the root and container_created start at
     * info.getBootStartTime() rather than now, so time before this call is counted. container_init
     * is then opened with the coldStart flag and stays open until onActivityInitFinish or
     * onLaunchSameApp.
     */
    public void onBootStart(@NonNull MiniProgramInfo info, boolean coldLaunch) {
        ULog.i(TAG, "onBootStart sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", bootStartTime=" + info.getBootStartTime() + ", traceId=" + traceId);
        // create root span
        try {
            SpanBuilder boot = TraceHelper2.newSpan(ROOT_SPAN_NAME, traceId, TRACE_NAME, getSampleRate());
            boot.setStartTime(info.getBootStartTime());
            boot.clearParent(); // root span
            boot.setAttribute(DimensionKeys.ID, info.id); // set dimension
            boot.setAttribute(DimensionKeys.ENTRY, info.entry); // set dimension
            boot.setAttribute(DimensionKeys.PAGE_ENTRANCE, info.pageEntrance);
            rootSpan = boot.startSpan();

            // event child span container_created
            SpanBuilder created = TraceHelper2.newSpan("container_created", traceId, TRACE_NAME, getSampleRate());
            created.setParent(rootSpan);
            created.setStartTime(info.getBootStartTime());
            created.setAttribute(DimensionKeys.ID, info.id); // set dimension
            created.setAttribute(DimensionKeys.ENTRY, info.entry); // set dimension
            created.startSpan();
        } catch (Throwable ignored) {
        }

        // report event: activity create
        ULog.i(TAG, "onActivityCreate sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId + ", coldStart=" + coldLaunch);
        try {
            // finish child span container_created
            Span span = TraceHelper2.startSpanBySpanId("container_created", traceId, TRACE_NAME, getSampleRate());
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "activity created");
                span.end();
            }

            // event child span container_init
            SpanBuilder init = TraceHelper2.newSpan("container_init", traceId, TRACE_NAME, getSampleRate());
            init.setParent(rootSpan);
            init.setAttribute(DimensionKeys.ID, info.id); // set dimension
            init.setAttribute(DimensionKeys.ENTRY, info.entry); // set dimension
            init.setAttribute(DimensionKeys.COLD_START, coldLaunch); // mini program cold launch or not
            init.startSpan();
        } catch (Throwable ignored) {
        }
    }

    /** report event: activity init finished */
    public void onActivityInitFinish(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onActivityInitFinish sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onActivityInitFinish skip, root span is null");
            return;// root span is null
        }

        // Ends container_init, then opens bundle_received and webview_init side by side. These are
        // closed independently by onBundleReceived or traceLoadBundleError and by
        // onWebViewInitFinished.
        try {
            // finish child span
            Span crateSpan = TraceHelper2.startSpanBySpanId("container_init", traceId, TRACE_NAME, getSampleRate());
            if (crateSpan != null) {
                crateSpan.setStatus(SpanStatus.SpanStatusCode.ok, "activity init finished");
                crateSpan.end(); //child
            }

            // event child span bundle_received
            SpanBuilder bundle = TraceHelper2.newSpan("bundle_received", traceId, TRACE_NAME, getSampleRate());
            bundle.setParent(rootSpan);
            bundle.setAttribute(DimensionKeys.ID, info.id);
            bundle.setAttribute(DimensionKeys.ENTRY, info.entry);
            bundle.startSpan();

            SpanBuilder webView = TraceHelper2.newSpan("webview_init", traceId, TRACE_NAME, getSampleRate());
            webView.setParent(rootSpan);
            webView.setAttribute(DimensionKeys.ID, info.id);
            webView.setAttribute(DimensionKeys.ENTRY, info.entry);
            webView.startSpan();
        } catch (Throwable ignored) {
        }
    }

    /**
     * log bundle ready to report
     * @param info mini program info
     * @param isLocal bundle is local
     * @param bundleSize bundle package size
     */
    public void onBundleReceived(@NonNull MiniProgramInfo info, boolean isLocal, int bundleSize) {
        ULog.i(TAG, "onBundleReceived sessionId=" + (info == null ? "null" : info.getTraceSessionId() + ", id=" + info.id) + ", fromLocal=" + isLocal + ", bundleSize=" + bundleSize + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onBundleReceived skip, root span is null");
            return;// root span is null
        }

        try {
            // finish child span bundle receive
            Span span = TraceHelper2.startSpanBySpanId("bundle_received", traceId, TRACE_NAME, getSampleRate());
            if (span != null) {
                // fromLocal and bundleSize are attached before end so they are recorded with the
                // finished span.
                span.setAttribute("fromLocal", isLocal);
                span.setAttribute("bundleSize", bundleSize);
                span.setStatus(SpanStatus.SpanStatusCode.ok, "bundle received");
                span.end();
            }
        } catch (Throwable ignored) { }
    }

    /** the same mini app was launched again: finish the boot trace */
    public void onLaunchSameApp(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onLaunchSameApp sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", bootStartTime=" + info.getBootStartTime() + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onLaunchSameApp skip, root span is null");
            return; // root span is null
        }

        // Only container_init and the root are closed here; the root ends with ok status.
        try {
            // finish current child span
            Span initSpan = TraceHelper2.startSpanBySpanId("container_init", traceId, TRACE_NAME, getSampleRate());
            if (initSpan != null && !initSpan.isEnded()) {
                initSpan.setStatus(SpanStatus.SpanStatusCode.ok, "launch same mini app");
                initSpan.end();
            }

            // finish root span
            if (rootSpan != null && !rootSpan.isEnded()) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "boot finished");
                rootSpan.end();
                // Clearing rootSpan makes any later callback for this instance return at its null
                // check.
                rootSpan = null;
            }
        } catch (Throwable ignored) { }

        traceCache.remove(traceId);
    }

    /** report event: load home url */
    public void onLoadUrl(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onLoadUrl sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onLoadUrl skip, root span is null");
            return;// root span is null
        }

        try {
            // Opens load_url, which onPageFinished closes together with the root.
            SpanBuilder page = TraceHelper2.newSpan("load_url", traceId, TRACE_NAME, getSampleRate());
            page.setParent(rootSpan);
            page.setAttribute(DimensionKeys.ID, info.id);
            page.setAttribute(DimensionKeys.ENTRY, info.entry);
            page.startSpan();
        } catch (Throwable ignored) { }
    }

    /** report event: page finish */
    public void onPageFinished(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onPageFinished sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onPageFinished skip, root span is null");
            return;// root span is null
        }
        try {
            // finish child span
            Span span = TraceHelper2.startSpanBySpanId("load_url", traceId, TRACE_NAME, getSampleRate());
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "load page finished");
                span.end();
            }

            // finish root span
            if (rootSpan != null && !rootSpan.isEnded()) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "boot finished");
                rootSpan.end();
                rootSpan = null;
            }
        } catch (Throwable ignored) { }

        traceCache.remove(traceId);
    }

    public void onWebViewInitFinished(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onWebViewInitFinished sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "onWebViewInitFinished skip, root span is null");
            return;// root span is null
        }
        try {

            // finish child span
            Span span = TraceHelper2.startSpanBySpanId("webview_init", traceId, TRACE_NAME, getSampleRate());
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "WebView init finished");
                span.end();
            }
        } catch (Throwable ignored) {
        }
    }

    /** log bundle load error */
    public void traceLoadBundleError(@NonNull MiniProgramInfo info, UCacheBundleInfo bundleInfo) {
        ULog.i(TAG, "traceLoadBundleError sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        if (rootSpan == null) {
            ULog.d(TAG, "traceLoadBundleError skip, root span is null");
            return;// root span is null
        }
        try {
            // finish child span bundle receive
            Span bundle = TraceHelper2.startSpanBySpanId("bundle_received", traceId, TRACE_NAME, getSampleRate());
            if (bundle != null) {
                String desc = "bundle load error " + (bundleInfo == null ? "null" : bundleInfo.getDownloadState());
                bundle.setStatus(SpanStatus.SpanStatusCode.error, desc);
                bundle.end();
            }

            // finish root span
            if (rootSpan != null && !rootSpan.isEnded()) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.error, "load bundle fail.");
                rootSpan.end();
                rootSpan = null;
            }
        } catch (Throwable ignored) { }

        traceCache.remove(traceId);
    }

    /** user exit mini app */
    public void onMiniAppExit(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onMiniAppExit sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        // With no root span there is nothing to abort, but the cache entry is still removed;
        // otherwise abortBoot removes it.
        if (rootSpan == null) {
            ULog.d(TAG, "onMiniAppExit skip, root span is null");
            traceCache.remove(traceId);
            return;// root span is null
        }

        abortBoot("user exit mini app");
    }

    /** mini app stopped */
    public void onMiniAppStop(@NonNull MiniProgramInfo info) {
        ULog.i(TAG, "onMiniAppStop sessionId=" + info.getTraceSessionId() + ", id=" + info.id + ", traceId=" + traceId);
        // Same handling as onMiniAppExit, differing only in the abort reason.
        if (rootSpan == null) {
            ULog.d(TAG, "onMiniAppStop skip, root span is null");
            traceCache.remove(traceId);
            return;// root span is null
        }

        abortBoot("mini app stop");
    }
}
