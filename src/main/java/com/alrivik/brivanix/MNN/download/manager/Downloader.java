/*
 * Sets out the download contract: callers queue a URL under a name and priority, then get progress
 * and a single completion through DownloadListener2.
 */
package com.alrivik.brivanix.MNN.download.manager;

import androidx.annotation.NonNull;

public interface Downloader {
    @interface Priority {
        int HIGH = 10;
        int NORMAL = 5;
        int LOW = 0;
    }

    void addTask(@NonNull String url, @Priority int priority, @NonNull String name, DownloadListener2 cb);

    // callback
    interface DownloadListener2 {
        void onProgress(int progress);

        void onComplete(
                @NonNull MNNBaseDownloader.DownloadTask2 task,
                @NonNull MNNBaseDownloader.DownloadResult result
        );
    }

    /**
     * Marker type with no members.
     */
    interface DownloadContext {
    }
}
