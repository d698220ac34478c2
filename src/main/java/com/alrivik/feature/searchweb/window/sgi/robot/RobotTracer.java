package com.alrivik.feature.searchweb.window.sgi.robot;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace of what the search assistant page received, per web view: page info and injected data
 * are kept (last entries only) until the window exits, and echoed to the log.
 */
public final class RobotTracer {
    private static final String TAG = "RobotTracer";
    private static final int MAX_LINES = 50;

    private static final RobotTracer INSTANCE = new RobotTracer();

    private final SparseArray<List<String>> traces = new SparseArray<>();

    public static RobotTracer getInstance() {
        return INSTANCE;
    }

    private RobotTracer() {
    }

    public synchronized void addLog(int webViewId, String line) {
        List<String> lines = traces.get(webViewId);
        if (lines == null) {
            lines = new ArrayList<>();
            traces.put(webViewId, lines);
        }
        if (lines.size() >= MAX_LINES) {
            lines.remove(0);
        }
        lines.add(line);
        Log.d(TAG, "[" + webViewId + "] " + line);
    }

    public void logInjectData(int webViewId, String url, String processedUrl) {
        addLog(webViewId, "inject url=" + url + ", processed=" + processedUrl);
    }

    public synchronized void onWindowExit(int webViewId) {
        traces.remove(webViewId);
    }
}
