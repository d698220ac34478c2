package com.uc.sanixa.bandwidth.downloader;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps running download tasks keyed by request URL.
 */
public class DownloadManager implements DownloadManagerContract {
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Looks up tasks by taskToken although entries are stored under the request URL, so cancelling
     * works only when the two match.
     */
    public boolean cancelTask(String taskToken) {
        if (!tasks.containsKey(taskToken)) {
            return false;
        }

        tasks.get(taskToken).cancelAll();
        return true;
    }

    public void startDownload(final String taskToken, final DownloadRequest request, final DownloadCallback callback) {
        // Empty token, null request or empty URL ends the call silently with no callback.
        if (TextUtils.isEmpty(taskToken)) return;
        if (request == null) return;
        if (TextUtils.isEmpty(request.getUrl())) return;
        request.getPackageName();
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
                // The entry is removed by URL once the download finishes or fails.
                tasks.remove(request.getUrl());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
                tasks.remove(request.getUrl());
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
        task.start();
        // A second request for the same URL replaces the earlier entry in the map.
        tasks.put(request.getUrl(), task);
    }
}
