/*
 * Reports web window lifecycle statistics keyed by trace id: open, pending finish, will display,
 * render finish and pop. Each report goes through StatAgent.onEvent with event id 19999 and string
 * parameters, with booleans written as "1" or "0". Shared static collections, each call locked by
 * its wrapper, link the steps. reportOpenWebPage stores the predict flag that isPredict reads
 * later. reportWindowWillDisplay stores the WindowState whose url and startTime the render and pop
 * reports use, and those reports set rendered or popped on it. The async variants run their work
 * on ThreadManager and use the queued sets to drop duplicate requests for a trace.
 */
package app.sgi.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.window.WindowRestoreHelper;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitorHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SgiStatReporter {

    public static final int defaultStatus = 0;

    /**
     * HashMaps touched from the caller's thread and from ThreadManager tasks, wrapped so each
     * call is locked.
     */
    private static final Map<String, WindowState> windowStates = Collections.synchronizedMap(new HashMap<>());

    /**
     * Trace ids with a render-finish task queued but not yet finished. The add in
     * reportRenderFinishByIndex is the duplicate check, and the task's finally block removes the
     * id.
     */
    private static final Set<String> renderQueued = Collections.synchronizedSet(new HashSet<>());

    /**
     * Same role as renderQueued, for pop tasks queued by reportWindowPopAsync.
     */
    private static final Set<String> popQueued = Collections.synchronizedSet(new HashSet<>());

    /**
     * Predict flag per trace id, written by reportOpenWebPage and read through isPredict; a trace
     * that was never opened reads as false.
     */
    private static final Map<String, Boolean> predictMap = Collections.synchronizedMap(new HashMap<>());

    public static void reportOpenWebPage(String traceId, boolean isWebWindow, String webUrl,
                                         String selectReason, boolean predict, boolean isFollow) {
        // The flag is stored before the task is queued, so reports that run later for the same
        // trace already see it.
        predictMap.put(traceId, predict);
        ThreadManager.execute(new WindowOpenStatTask(traceId, webUrl, isWebWindow, selectReason, predict, isFollow));
    }

    /**
     * Per-trace state. The caller fills the fields at construction and sets startTime through
     * setStartTime, while reportRenderFinish and reportWindowPop set rendered and popped.
     */
    public static class WindowState {
        String url;
        String reason;
        boolean pending;
        boolean preloadWindow;
        boolean sgiInfoEmpty; // sgi info是否为空
        boolean hasInjectSgiInfo; // 是否注入了sgi相关信息
        boolean hasSgiUrl;
        boolean rendered = false;

        public String getReason() {
            return reason;
        }

        public boolean hasSgiUrl() {
            return hasSgiUrl;
        }

        public boolean hasInjectSgiInfo() {
            return hasInjectSgiInfo;
        }

        public boolean isPending() {
            return pending;
        }

        boolean popped = false;
        long startTime;

        public WindowState(String url, String reason, boolean pending,
                           boolean preloadWindow, boolean hasSgiUrl, boolean sgiInfoEmpty,
                           boolean hasInjectSgiInfo) {
            this.url = url;
            this.reason = reason;
            this.pending = pending;
            this.preloadWindow = preloadWindow;
            this.sgiInfoEmpty = sgiInfoEmpty;
            this.hasInjectSgiInfo = hasInjectSgiInfo;
            this.hasSgiUrl = hasSgiUrl;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    public static void reportPendingFinish(String traceId, String url, String reason,
                                           boolean isPreLoadWindow, boolean hasInjectSgiInfo,
                                           boolean apiInjected, boolean sgiInfoEmpty, int windowId) {
        boolean predict = isPredict(traceId);
        // predict is read on the caller's thread and passed into the task. The task's parameter
        // order differs from this method's: the preload flag comes before the reason.
        ThreadManager.execute(new WindowPendingStatTask(traceId, predict, url, isPreLoadWindow, reason,
                hasInjectSgiInfo, sgiInfoEmpty, apiInjected));

    }

    public static void reportWindowWillDisplay(String traceId, WindowState windowState, boolean isReaderView) {
        // Replaces any stored state for the trace, so rendered or popped flags on an earlier state
        // are not carried over. Unlike the open and pending reports, this event is sent on the
        // caller's thread.
        windowStates.put(traceId, windowState);
        HashMap<String, String> params = new HashMap<>();
        boolean predict = isPredict(traceId);
        String webUrl = windowState.url;
        params.put("trace_id", traceId);
        params.put("predict", predict ? "1" : "0");
        params.put("web_url", webUrl);
        params.put("web_host", URLUtil.getHost(webUrl));
        params.put("is_preload_window", windowState.preloadWindow ? "1" : "0");     // 是否是预渲染窗口
        params.put("unused_preload_reason", windowState.reason);     // 预渲染窗口未使用原因
        params.put("has_inject_sgi_info", windowState.hasInjectSgiInfo ? "1" : "0"); // 是否注入了sgi相关信息
        params.put("is_sgi_info_empty", windowState.sgiInfoEmpty ? "1" : "0");
        params.put("is_pending", windowState.pending ? "1" : "0"); // 是否是pending
        params.put("is_follow", isReaderView ? "1" : "0");
        params.put("s_ver", String.valueOf(SgiUtils.getPreRenderLevel()));
        StatAgent.onEvent(19999, SgiStatEvents.willDisplayEvent, params);
    }

    /**
     * Resolves the trace id and web view id from the hash index, then queues reportRenderFinish
     * unless a task for the trace is already queued or the trace is already rendered. Example: two
     * calls for trace A arrive before the task runs; the first adds A and queues the task, and the
     * second fails the add and returns. The web view id becomes reportRenderFinish's windowId.
     */
    public static void reportRenderFinishByIndex(int hashIndex, Object hashMap, String path) {
        String traceId = WebViewTraceIds.getTraceIdByHash(hashIndex);
        int webViewId = WebViewTraceIds.getWebViewIdByHash(hashIndex);
        if (!renderQueued.add(traceId)) {
            return;
        }
        WindowState windowState = windowStates.get(traceId);
        boolean rendered = windowState != null && windowState.rendered;
        if (rendered) {
            // The id was just added, so this early return must remove it; otherwise every later
            // call for the trace would fail the add and be dropped.
            renderQueued.remove(traceId);
            return;
        }
        ThreadManager.execute(() -> {
            try {
                reportRenderFinish(traceId, webViewId, path, hashMap);
            } finally {
                renderQueued.remove(traceId);
            }
        });
    }

    /**
     * Queues reportWindowPop on ThreadManager, guarded through popQueued and the popped flag in
     * the same way reportRenderFinishByIndex is guarded.
     */
    public static void reportWindowPopAsync(String traceId) {
        if (!popQueued.add(traceId)) {
            return;
        }
        WindowState windowState = windowStates.get(traceId);
        // A trace that is already popped, or has a pop task queued, is skipped.
        boolean pop = windowState != null && windowState.popped;
        if (pop) {
            popQueued.remove(traceId);
            return;
        }

        ThreadManager.execute(() -> {
            try {
                reportWindowPop(traceId);
            } finally {
                popQueued.remove(traceId);
            }
        });
    }

    /**
     * Sends the render-finish event and marks the trace rendered. The url, sgi-url flag, cost and
     * last step come from the state stored before this call; without one they stay empty, false, 0
     * and empty. The cost is the current time minus the state's startTime: a start of 1000 and a
     * current time of 1450 give "450".
     */
    public static void reportRenderFinish(String traceId, int windowId, String path, Object t2MapObj) {
        WindowState preWindowState = null;
        if (!TextUtils.isEmpty(traceId)) {
            preWindowState = windowStates.get(traceId);
        }
        boolean hasSgiUrl = false;
        String webUrl = "";
        long costTime = 0;
        String lastStep = "";
        if (preWindowState != null) {
            costTime = System.currentTimeMillis() - preWindowState.startTime;
            hasSgiUrl = preWindowState.hasSgiUrl;
            webUrl = preWindowState.url;
            lastStep = SgiMonitorHelper.getLastStep(windowId);
        }

        // When no state exists, a fresh empty one is stored so the rendered flag is still
        // recorded. Later calls to reportRenderFinishByIndex for that trace are then skipped.
        WindowState windowState = windowStates.get(traceId);
        if (windowState == null) {
            windowState = new WindowState("", "", false, false, false, false, false);
        }
        windowState.rendered = true;
        windowStates.put(traceId, windowState);

        HashMap<String, String> params = new HashMap<>();
        boolean predict = isPredict(traceId);
        params.put("trace_id", traceId);
        params.put("predict", predict ? "1" : "0");
        params.put("web_url", webUrl);
        params.put("web_host", URLUtil.getHost(webUrl));
        params.put("event_scene", path);
        params.put("event_time_cost", String.valueOf(costTime));
        params.put("perf_step", !TextUtils.isEmpty(lastStep)?lastStep:"");
        params.put("has_inject_sgi_url", hasSgiUrl ? "1" : "0");
        // t2 is copied only when the argument is a HashMap. Any other type leaves the key out, and
        // a map without a "t2" entry puts null.
        if (t2MapObj!=null && t2MapObj instanceof HashMap) {
            HashMap<String, String> t2Map = (HashMap<String, String>) t2MapObj;
            params.put("t2", t2Map.get("t2"));
        }
        params.put("is_follow", "0");
        params.put("s_ver", String.valueOf(SgiUtils.getPreRenderLevel()));
        StatAgent.onEvent(19999, SgiStatEvents.renderFinishEvent, params);
    }

    /**
     * Writes the restore outcome into the map returned by WindowRestoreHelper.getStats and sends
     * no event itself. It returns early when there is no map, when the current reason is empty, or
     * when the stored failure reason is 20001, 20002 or 20005. Otherwise restore_success is "1"
     * for a current reason of 20001 or 20002 and "0" for any other; a current reason of 30000
     * gives "0". The current reason then becomes restore_failed_reason.
     */
    public static void reportRestoreResult(int windowId, String currentReason) {
        Map<String, String> statParams = WindowRestoreHelper.getStats(windowId);
        if (statParams == null) {
            return;
        }

        if (TextUtils.isEmpty(currentReason)) {
            return;
        }

        String restoreFailedReason = statParams.get("restore_failed_reason");
        if (!TextUtils.isEmpty(restoreFailedReason)) {
            switch (restoreFailedReason) {
                case "20001":
                case "20002":
                case "20005":
                    return;
            }
        }

        String restoreSuccess = "0";
        switch (currentReason) {
            case "20001":
            case "20002":
                restoreSuccess = "1";
                break;
        }

        statParams.put("restore_success", restoreSuccess);
        statParams.put("restore_failed_reason", currentReason);
        statParams.put("is_has_restore_success", "1");
    }

    /**
     * Marks the trace popped and sends the pop event, taking the url and cost from the stored
     * state. When no state was stored, the url is empty and the cost is 0.
     */
    public static void reportWindowPop(String traceId) {
        WindowState preWindowState = null;
        if (!TextUtils.isEmpty(traceId)) {
            preWindowState = windowStates.get(traceId);
        }
        WindowState windowState = windowStates.get(traceId);
        if (windowState == null) {
            windowState = new WindowState("", "", false, false, false, false, false);
        }
        windowState.popped = true;
        windowStates.put(traceId, windowState);
        long costTime = 0;
        String webUrl = "";
        if (preWindowState != null) {
            costTime = System.currentTimeMillis() - preWindowState.startTime;
            webUrl = preWindowState.url;
        }
        boolean predict = isPredict(traceId);
        HashMap<String, String> params = new HashMap<>();
        params.put("trace_id", traceId);
        params.put("web_url", webUrl);
        params.put("event_time_cost", String.valueOf(costTime));
        params.put("predict", predict ? "1" : "0");
        params.put("s_ver", String.valueOf(SgiUtils.getPreRenderLevel()));
        StatAgent.onEvent(19999, SgiStatEvents.popEvent, params);
    }



    /**
     * Returns false when the trace was never opened or its stored flag is null.
     */
    private static boolean isPredict(String traceId) {
        boolean predict = false;
        if (predictMap.containsKey(traceId)) {
            Boolean p = predictMap.get(traceId);
            if (p != null) {
                predict = p;
            }
        }
        return predict;
    }
}
