package com.uc.sanixa.bandwidth.downloader;

import s40.WorkerTask;

/**
 * What a download service reports a worker task's state changes to (DownloadTask implements it;
 * the service's worker tasks call it on every state change).
 */
public interface DownloadTaskContract {

    void onStateChanged(WorkerTask task, DownloadState downloadState, long received, long total);
}
