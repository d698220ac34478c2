/*
 * Starts one share download for a task. It resolves the file name, then hands the task's URL, that
 * name and the save path to the manager's cookie download, along with a callback that later marks
 * the task finished.
 */
package com.alrivik.feature.study.shareexport;

import java.util.concurrent.Callable;

class ShareDownloadCallable implements Callable {
    final ShareDownloadTaskManager manager;
    final ShareDownloadTaskManager.DownloadTask2 taskInfo;
    final String savePath;

    ShareDownloadCallable(ShareDownloadTaskManager taskManager, ShareDownloadTaskManager.DownloadTask2 downloadTask2, String str) {
        this.manager = taskManager;
        this.taskInfo = downloadTask2;
        this.savePath = str;
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        ShareDownloadTaskManager shareDownloadTaskManager = this.manager;
        ShareDownloadTaskManager.DownloadTask2 task = this.taskInfo;
        String fileName = shareDownloadTaskManager.resolveFileName(task);
        String url = task.url;
        ShareDownloadCallback2 callback = new ShareDownloadCallback2(this, task);
        shareDownloadTaskManager.downloadWithCookie(url, fileName, this.savePath, callback);
        // TRUE is returned once downloadWithCookie returns; the task's result fields are set by
        // the callback, not here.
        return Boolean.TRUE;
    }
}
