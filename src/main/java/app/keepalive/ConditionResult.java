package app.keepalive;

import java.util.HashMap;
import java.util.Map;

import videotask.VideoCacheTask;

/**
 * Keep-alive condition of the video cache downloads: CacheRecordSaver records each task as it is
 * saved, and DownloadKeepAliveHelper asks whether a foreground service is needed, which it is
 * while a recorded task is downloading its segments.
 */
public final class ConditionResult {
    public static final ConditionResult DEFAULT_VALUE = new ConditionResult();

    private final Map<Long, String> taskStates = new HashMap<>();

    private ConditionResult() {
    }

    public synchronized void record(VideoCacheTask task) {
        taskStates.put(task.getId(), task.getState());
    }

    public synchronized boolean needForeground() {
        return taskStates.containsValue("ts_downloading");
    }
}
