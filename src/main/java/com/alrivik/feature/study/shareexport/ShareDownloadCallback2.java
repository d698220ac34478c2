/*
 * Completes one share download task by storing the received file path on it, marking it finished,
 * setting ready to whether that path exists, and then telling the manager that a task has
 * finished.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

import app.file2.FileUtils3;

public final class ShareDownloadCallback2 implements ValueCallback {
    public final ShareDownloadCallable task;
    public final ShareDownloadTaskManager.DownloadTask2 taskInfo;

    public ShareDownloadCallback2(ShareDownloadCallable task, ShareDownloadTaskManager.DownloadTask2 downloadTask2) {
        this.task = task;
        this.taskInfo = downloadTask2;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object obj) {
        String path = (String) obj;
        ShareDownloadCallable shareDownloadCallable = this.task;
        this.taskInfo.path = path;
        this.taskInfo.finished = true;
        ShareDownloadTaskManager.DownloadTask2 downloadTask2 = this.taskInfo;
        // Finished is set whatever the outcome, so a download whose file is absent ends up
        // finished but not ready.
        downloadTask2.ready = FileUtils3.exists(path);
        shareDownloadCallable.manager.onTaskFinished();
    }
}
