/*
 * Common task operations that DownloadTaskQueue forwards to whichever downloader matches a task's
 * downloader type.
 */
package com.alrivik.feature.video.cache.download;

import videotask.DownloadTask2;

/**
 * Operations on video cache download tasks.
 */
public interface VideoDownloader {
    void start(DownloadTask2 task, String referer);
    void pause(DownloadTask2 task);
    void resume(DownloadTask2 task);
    void cancel(DownloadTask2 task);
    void setBackground(DownloadTask2 task, boolean isBackground);
}
