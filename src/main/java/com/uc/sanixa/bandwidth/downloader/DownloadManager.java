package com.uc.sanixa.bandwidth.downloader;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps running download tasks keyed by task token.
 */
public class DownloadManager implements DownloadManagerContract {
    private final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Looks up tasks by the taskToken they were started with.
     */
    public boolean cancelTask(String taskToken) {
        DownloadTask task = tasks.get(taskToken);
        if (task == null) {
            return false;
        }

        task.cancelAll();
        return true;
    }

    public void startDownload(final String taskToken, final DownloadRequest request, final DownloadCallback callback) {
        // Empty token, null request or empty URL ends the call silently with no callback.
        if (TextUtils.isEmpty(taskToken)) return;
        if (request == null) return;
        if (TextUtils.isEmpty(request.getUrl())) return;
        request.getPackageName();
        final DownloadTask[] self = new DownloadTask[1];
        DownloadTask task = new DownloadTask(request, new DownloadCallback() {
            @Override
            public void onBegin() {
                if (callback != null) {
                    callback.onBegin();
                }
            }

            @Override
            public void onDownloadFinished(String filePath) {
                if (callback != null) {
                    callback.onDownloadFinished(filePath);
                }
                // Only this task's own entry is removed once the download finishes or fails.
                tasks.remove(taskToken, self[0]);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
                tasks.remove(taskToken, self[0]);
            }

            @Override
            public void onProgress(int pct) {
                if (callback != null) {
                    callback.onProgress(pct);
                }
            }
        });
        // The task is registered after start(), so a callback arriving synchronously may try to
        // remove it before it is added.
        self[0] = task;
        task.start();
        // A second request with the same token replaces the earlier entry in the map.
        tasks.put(taskToken, task);
    }
}
