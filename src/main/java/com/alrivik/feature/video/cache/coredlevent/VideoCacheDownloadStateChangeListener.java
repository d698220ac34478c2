package com.alrivik.feature.video.cache.coredlevent;

import java.util.concurrent.ConcurrentHashMap;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

/**
 * Shared downloader listener for the video cache: keeps the latest state code of each task the
 * downloader reports, by task id.
 */
public class VideoCacheDownloadStateChangeListener implements TaskStateListener {
    private static final VideoCacheDownloadStateChangeListener INSTANCE = new VideoCacheDownloadStateChangeListener();

    private final ConcurrentHashMap<Long, Integer> mStates = new ConcurrentHashMap<>();

    public static VideoCacheDownloadStateChangeListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long j, long j2) {
        if (task != null) {
            mStates.put(task.getTaskId(), state);
        }
    }

    public Integer getState(long taskId) {
        return mStates.get(taskId);
    }
}
