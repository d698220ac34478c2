package com.alrivik.feature.study.main.resultpage;

import com.alrivik.feature.study.shareexport.CamExportLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows one result page's export from the loading view to the share window: when the progress
 * started (and for how many pages), when loading and the share window showed, which format was
 * clicked and how the export ended. Each stage is logged with the time since the progress start
 * of that biz.
 */
public class ResultExportTracker {

    private static final String TAG = "ResultExportTracker";

    private final Map<String, Long> startTimes = new HashMap<>();
    private final Map<String, Integer> pageCounts = new HashMap<>();

    public synchronized void startProgress(String biz, int pageCount) {
        startTimes.put(biz, System.currentTimeMillis());
        pageCounts.put(biz, pageCount);
        log(biz, "start_progress", "pages=" + pageCount);
    }

    public synchronized void onLoadingShown(String biz) {
        log(biz, "loading_shown", "");
    }

    public synchronized void onShareWindowOpened(String biz) {
        log(biz, "share_window_opened", "");
    }

    public synchronized void onExportClick(String biz, String resultType) {
        log(biz, "export_click", resultType);
    }

    public synchronized void reportDetailCount(String biz, int count) {
        Integer pages = pageCounts.get(biz);
        log(biz, "detail_count", count + "/" + (pages == null ? "?" : pages));
    }

    public synchronized void onExportResult(String biz, String resultType, boolean success, String message) {
        log(biz, "export_result", resultType + " success=" + success + " " + message);
        startTimes.remove(biz);
        pageCounts.remove(biz);
    }

    private void log(String biz, String stage, String detail) {
        Long start = startTimes.get(biz);
        long cost = start == null ? -1 : System.currentTimeMillis() - start;
        CamExportLog.logDebug(TAG, biz + " " + stage + " cost=" + cost + " " + detail);
    }
}
