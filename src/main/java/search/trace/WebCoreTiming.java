/*
 * Records timestamps and URLs for each WebView id, plus two process-wide marks, and hands
 * MonitorReporter adjusted values. Each record method creates or updates one SgiTraceInfo per id
 * and calls only its own setters, so the record calls can arrive in any order. Each getter falls
 * back to a default supplied by the caller through pickTime, so no returned time is earlier than
 * that default.
 */
package search.trace;

import app.sgi.stat.SgiTraceInfo;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import java.util.HashMap;
import java.util.Map;

public class WebCoreTiming {
    private static Map<Integer, SgiTraceInfo> timings = new HashMap<>();
    /**
     * Shared by all WebViews. It stays null until markWebCoreStart runs, and each later call
     * overwrites it.
     */
    private static Long webCoreStartTime;
    private static Long renderReadyTime;

    public static SgiTraceInfo getTiming(int webViewId) {
        return timings.get(webViewId);
    }

    public static Long getLinTime(int webViewId, long defTime) {
        SgiTraceInfo timing = getTiming(webViewId);
        // Uses the recorded end time, or defTime when there is no trace or no end time. pickTime
        // then applies the floor.
        long time = (timing != null && timing.getEndTime() != null) ? timing.getEndTime() : defTime;
        return pickTime(time, defTime);
    }

    public static Long getCoreTime(int webViewId, long defTime) {
        SgiTraceInfo timing = getTiming(webViewId);
        long time = (timing != null && timing.getFinishTime() != null) ? timing.getFinishTime() : defTime;
        return pickTime(time, defTime);
    }

    public static Long getRenderTime(int webViewId, long defTime) {
        SgiTraceInfo timing = getTiming(webViewId);
        long time = (timing != null && timing.getInjectTime() != null) ? timing.getInjectTime() : defTime;
        return pickTime(time, defTime);
    }

    public static Long getWebCoreStart(long defTime) {
        return pickTime(webCoreStartTime, defTime);
    }

    public static Long getRenderReady(long defTime) {
        return pickTime(renderReadyTime, defTime);
    }

    public static void recordCoreInfo(int webViewId, long endTime, String webUrl, Long injectTime, Long finishTime) {
        SgiTraceInfo traceInfo = timings.get(webViewId);
        if (traceInfo == null) {
            traceInfo = new SgiTraceInfo();
        }
        traceInfo.setEndTime(endTime);
        traceInfo.setWebUrl(webUrl);
        traceInfo.setInjectTime(injectTime);
        traceInfo.setFinishTime(finishTime);
        timings.put(webViewId, traceInfo);
    }

    public static void recordTime(int webViewId, long beginTime) {
        SgiTraceInfo traceInfo = timings.get(webViewId);
        if (traceInfo == null) {
            traceInfo = new SgiTraceInfo();
        }
        traceInfo.setBeginTime(beginTime);
        timings.put(webViewId, traceInfo);

    }

    public static void recordUrl(int webViewId, String url) {
        SgiTraceInfo traceInfo = timings.get(webViewId);
        if (traceInfo == null) {
            traceInfo = new SgiTraceInfo();
        }
        traceInfo.setSgiUrl(url);
        timings.put(webViewId, traceInfo);
    }

    private static long pickTime(Long timeMs, long def) {
        // Null, -1, or any time before def gives def. With def 1000, the values 900 and -1 yield
        // 1000, while 1200 yields 1200.
        if (timeMs == null || timeMs.longValue() == -1 || timeMs < def) {
            return def;
        } else {
            return timeMs.longValue();
        }
    }

    public static void markWebCoreStart() {
        webCoreStartTime = System.currentTimeMillis();
        SgiLog.log("Web Core Success:" + webCoreStartTime, false);
    }

    public static void markRenderReady() {
        renderReadyTime = System.currentTimeMillis();
        SgiLog.log("Web Core render process ready:" + renderReadyTime, false);
    }
}
