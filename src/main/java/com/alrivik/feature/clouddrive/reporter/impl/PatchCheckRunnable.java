package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.video.VideoViewAdapter;

import java.util.ArrayList;

/**
 * Posted by ZenleViaManager.queuePatchCheck when resource hints are on and no hash of an enabled
 * version is known yet: builds the resource hint task for the playing video (the arguments in the
 * order HintTask takes them), lets it read the given local path instead of the player's cache file
 * path, reports to the listener and starts it.
 */
public final class PatchCheckRunnable implements Runnable {
    private final VideoViewAdapter videoAdapter;
    private final String url;
    private final String referer;
    private final String sourceId;
    private final String taskId;
    private final int width;
    private final int height;
    private final int totalDuration;
    private final ArrayList<?> sampleIndexes;
    private final String apolloDetectInfo;
    private final String localPath;
    private final ZenleViaHintHandler.HintListener listener;

    public PatchCheckRunnable(VideoViewAdapter videoAdapter, String url, String referer, String sourceId,
                              String taskId, int width, int height, int totalDuration,
                              ArrayList<?> sampleIndexes, String apolloDetectInfo, String localPath,
                              ZenleViaHintHandler.HintListener listener) {
        this.videoAdapter = videoAdapter;
        this.url = url;
        this.referer = referer;
        this.sourceId = sourceId;
        this.taskId = taskId;
        this.width = width;
        this.height = height;
        this.totalDuration = totalDuration;
        this.sampleIndexes = sampleIndexes;
        this.apolloDetectInfo = apolloDetectInfo;
        this.localPath = localPath;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        ZenleViaHintHandler.HintTask task = new ZenleViaHintHandler.HintTask(videoAdapter, url, referer, sourceId,
                taskId, width, height, totalDuration, (ArrayList<Integer>) sampleIndexes, apolloDetectInfo);
        task.setFilePathOverride(localPath);
        task.setListener(listener);
        task.start();
    }
}
