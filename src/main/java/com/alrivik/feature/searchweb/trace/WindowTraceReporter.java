/*
 * Reports the search window's lifecycle as trace spans through StartupTraceUtils, all under the
 * "ai_search_root" parent in the "ai_search" group. Attributes are named dim_N, indavg_0 and
 * global.dim_1. The asynchronous path starts at reportWinStartAsync or reportWinPushAsync. Each
 * one records the window's prefetch flag per trace id, ends the root span and posts a span list
 * report, whose callback later re-enters reportWinStart or reportWinCreated. Per-trace counters
 * give repeated pop and render-finish events distinct span names, and no method here removes
 * entries from the three static maps.
 */
package com.alrivik.feature.searchweb.trace;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.search.window.SearchWindowParams;

import app.sgi.stat.SgiStatReporter;
import app.sgi.stat.SgiTraceInfo;

import com.alrivik.feature.trace.StartupTraceUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import search.trace.WebCoreTiming;

public class WindowTraceReporter {
    // 窗口事件上报函数集合
    public static final int DEFAULT_FLAG = 0;

    /**
     * Despite the name, this is keyed by trace id and holds the prefetch flag recorded by
     * reportAndAwaitCallback. A trace id never recorded reads as "0" in global.dim_1.
     */
    private static Map<String, Boolean> frmIdVisible = new HashMap<>();

    /**
     * Counts the render-finish spans already reported per trace id, to suffix repeated span names.
     */
    private static Map<String, Integer> renderFinishCounts = new HashMap<>();

    private static Map<String, Integer> winPopCounts = new HashMap<>();

    /**
     * The first pop for a trace id is named "win_pop", the second "win_pop_1" and the third
     * "win_pop_2", because the suffix is the count before it is incremented. The url falls back to
     * "online" when there is no timing info or its sgi url is empty.
     */
    public static void reportWinPop(String traceId, int webViewId, String reason) {
        String key = "win_pop";
        int count = 0;
        if (winPopCounts.containsKey(traceId)) {
            count = winPopCounts.get(traceId);
            key = key + "_" + count;
        }
        winPopCounts.put(traceId, ++count);
        SgiTraceInfo info = WebCoreTiming.getTiming(webViewId);
        String url = "online";
        if (info != null && !TextUtils.isEmpty(info.getSgiUrl())) {
            url = info.getSgiUrl();
        }
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", (url));
        attrs.put("dim_1", reason);
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        // Read from webViewIdToFrmId, so this is null unless putFrmId was called for this id.
        String frmId = WebViewTraceIds.getFrmId(webViewId);
        StartupTraceUtils.startRootSpan(key, "ai_search_root", traceId, "", "ai_search");
        StartupTraceUtils.onSpanEndWithUrl(key, traceId, "ai_search",
                frmId, true, null, attrs);
    }

    /**
     * The win_start details go out only for a window that was forced open as a new window, while
     * the push or follow span is always attempted.
     */
    public static void reportWinCreated(SearchWindowParams window, String traceId, String spanId, boolean pushFlag, SgiStatReporter.WindowState resultListener) {
        // 窗口创建和窗口跟进访问
        if (window.isForceOpenNewWindow()) {
            reportWinStartDetails(traceId, spanId, window);
        }
        reportWinPushOrFollow(traceId, spanId, window, pushFlag, resultListener);
    }

    /**
     * Uses the same counter scheme as reportWinPop, so the third render finish for a trace is
     * named "win_render_finish_2". t2 is passed through unchanged as indavg_0 and may be null.
     */
    public static void reportRenderFinish(String traceId, int id, String t2, String frmId) {
        // 渲染完成
        String key = "win_render_finish";
        int count = 0;
        if (renderFinishCounts.containsKey(traceId)) {
            count = renderFinishCounts.get(traceId);
            key = key + "_" + count;
        }
        renderFinishCounts.put(traceId, ++count);
        SgiTraceInfo info = WebCoreTiming.getTiming(id);
        String url = "online";
        if (info != null && !TextUtils.isEmpty(info.getSgiUrl())) {
            url = info.getSgiUrl();
        }
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", (url));
        attrs.put("indavg_0", (t2));
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        // The key serves as both operation name and span id, and the end call below matches it by
        // that key.
        StartupTraceUtils.onSpanStart(key, key, "ai_search_root", traceId, "", "ai_search", 0, true, null);
        StartupTraceUtils.onSpanEndWithUrl(key, traceId, "ai_search",
                frmId, true, null, attrs);
    }

    /**
     * Returns without reporting when traceId is null or empty. The url argument fills the slot
     * where other reports pass a page url or frame id.
     */
    public static void reportWinPending(String traceId, String reason, boolean visible, boolean taskValidate, String url) {
        if (TextUtils.isEmpty(traceId)) return;
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", (reason));
        attrs.put("dim_1", (visible ? "1" : "0"));
        attrs.put("dim_2", (taskValidate ? "1" : "0"));
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        StartupTraceUtils.startRootSpan("win_pending", "ai_search_root", traceId, "", "ai_search");
        StartupTraceUtils.onSpanEndWithUrl("win_pending", traceId, "ai_search",
                url, true, null, attrs);
    }

    public static void reportWinStart(String traceId, String spanId, SearchWindowParams window) {
        // 窗口开始创建
        reportWinStartDetails(traceId, spanId, window);
    }

    public static void reportWinPushed(String traceId, String spanId, SearchWindowParams window, boolean pushFlag, SgiStatReporter.WindowState resultListener) {
        reportWinPushOrFollow(traceId, spanId, window, pushFlag, resultListener);
    }

    /**
     * The prefetch flag is stored first, so the global.dim_1 sent on this root-span end and on
     * every later span of the trace id reflects it. The span list report runs on a posted task,
     * and the callback passed in carries the follow-up report.
     */
    private static void reportAndAwaitCallback(String traceId, String url, int loadFromWhere, boolean h5, String stateCode, boolean prefetch, ValueCallback<Boolean> callback) {
        // 上报traceId对应的 url
        frmIdVisible.put(traceId, prefetch);
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", (loadFromWhere));
        attrs.put("dim_1", (h5 ? "1" : "0"));
        attrs.put("dim_2", (stateCode));
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        StartupTraceUtils.onSpanEndWithUrl("ai_search_root", traceId, "ai_search", url, true, null, attrs);
        // The session name is read on the calling thread, before the task is posted.
        String sessionId = TraceHelper.getTraceName();
        ThreadManager.post(() -> StartupTraceUtils.reportSpanList(traceId, callback, "ai_search_root", sessionId));
    }

    public static void reportWinStartAsync(String traceId, String spanId, SearchWindowParams window) {
        if (window == null || TextUtils.isEmpty(traceId)) return;
        reportAndAwaitCallback(traceId, window.getUrl(), window.getLoadFromWhere(), window.isSigOpen(), window.getStatusCode(), window.isPrefetched(),
                new TraceValueCallback(traceId, spanId, window)
        );
    }

    public static void reportWinPushAsync(String traceId, String spanId, SearchWindowParams window, boolean pushFlag, SgiStatReporter.WindowState resultListener) {
        if (window == null || TextUtils.isEmpty(traceId)) return;
        reportAndAwaitCallback(traceId, window.getUrl(), window.getLoadFromWhere(), window.isSigOpen(), window.getStatusCode(), window.isPrefetched(),
                new WindowTraceCallback(window,  traceId, spanId, pushFlag, resultListener)
        );
    }

    /**
     * A null listener leaves the reason empty and every flag "0". The key is win_follow when the
     * window was not forced open as new, otherwise win_push. indavg_0 is pause time minus load end
     * time: a load end of 1000 and a pause of 1750 give "750".
     */
    private static void reportWinPushOrFollow(String traceId, String spanId, SearchWindowParams window, boolean pushFlag, SgiStatReporter.WindowState resultListener) {
        // 上报
        if (window == null || TextUtils.isEmpty(traceId)) return;
        boolean pending = false;
        String reason = "";
        boolean hasSgiUrl = false;
        boolean hasInjectSgiInfo = false;
        if (resultListener != null) {
            reason = resultListener.getReason();
            pending = resultListener.isPending();
            hasSgiUrl = resultListener.hasSgiUrl();
            hasInjectSgiInfo = resultListener.hasInjectSgiInfo();
        }

        long pauseTime = window.getPauseTime();
        long startTime = window.getLoadEndTime();
        long dur = pauseTime - startTime;
        boolean follow = !window.isForceOpenNewWindow();
        String key = follow ? "win_follow" : "win_push";
        String url = window.getUrl();
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", reason);
        attrs.put("dim_1", (pending ? "1" : "0"));
        attrs.put("dim_2", (hasSgiUrl ? "1" : "0"));
        attrs.put("dim_3", (hasInjectSgiInfo ? "1" : "0"));
        attrs.put("dim_4", (pushFlag ? "1" : "0"));
        attrs.put("indavg_0", "" + dur);
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        // spanId fills both the id slot and a later argument here, and the end call passes spanId
        // where render-finish passes its key, so the span is matched by that id.
        StartupTraceUtils.onSpanStart(key, spanId, "ai_search_root", traceId, spanId, "ai_search", 0, true, null);
        StartupTraceUtils.onSpanEndWithUrl(spanId, traceId, "ai_search",
                url, true, null, attrs);
    }

    /**
     * indavg_0 is load end time minus page start time: a page start of 200 and a load end of 950
     * give "750". Unlike the other spans, the attributes are attached at start and the end call
     * passes none. dim_0 stays an Integer rather than text.
     */
    private static void reportWinStartDetails(String traceId, String spanId, SearchWindowParams window) {
        if (window == null || TextUtils.isEmpty(traceId)) return;
        long startTime = window.getLoadEndTime();
        long pageStartTime = window.getPageStartTime();
        long dur = startTime - pageStartTime;
        String url = window.getUrl();
        int loadFromWhere = window.getLoadFromWhere();
        boolean h5 = window.isSigOpen();
        String stateCode = window.getStatusCode();
        boolean prefetch = window.isPrefetched();
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("dim_0", (loadFromWhere));
        attrs.put("dim_1", (h5 ? "1" : "0"));
        attrs.put("dim_2", (stateCode));
        attrs.put("dim_3", (prefetch ? "1" : "0"));
        attrs.put("indavg_0", "" + dur);
        attrs.put("global.dim_1", frmIdVisible.get(traceId) == Boolean.TRUE ? "1" : "0");
        String opName = "win_start";
        StartupTraceUtils.onSpanStart(opName, opName, "ai_search_root", traceId, spanId, "ai_search", 0, false, attrs);
        StartupTraceUtils.onSpanEndWithUrl(opName, traceId, "ai_search",
                url, true, null, null);
    }

}
