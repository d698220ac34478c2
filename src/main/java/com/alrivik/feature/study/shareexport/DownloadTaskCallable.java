/*
 * Starts one download for the ShareDownloadTaskManager. It resolves the file name for the task and
 * has the manager download the task's URL with cookies under the task key. A DownloadPathCallback,
 * pointed at the given target directory, is passed along to finish the task.
 */
package com.alrivik.feature.study.shareexport;

import java.io.File;
import java.util.concurrent.Callable;

class DownloadTaskCallable implements Callable {
    final File targetFile;
    final ShareDownloadTaskManager manager;
    final ShareDownloadTaskManager.DownloadTask2 task;
    final String taskKey;

    DownloadTaskCallable(final ShareDownloadTaskManager manager, final ShareDownloadTaskManager.DownloadTask2 task, final String taskKey, final File targetFile) {
        this.manager = manager;
        this.task = task;
        this.taskKey = taskKey;
        this.targetFile = targetFile;
    }

    @Override
    public Object call() throws Exception {
        final ShareDownloadTaskManager manager = this.manager;
        final ShareDownloadTaskManager.DownloadTask2 task = this.task;
        final String resolveFileName = manager.resolveFileName(task);
        manager.downloadWithCookie(task.url, resolveFileName, this.taskKey, new DownloadPathCallback(this, task, this.targetFile));
        // The returned true does not reflect the download outcome; that is written to the task by
        // the path callback.
        return true;
    }
}
