/*
 * Completes a download task at once without fetching anything: call() copies the task's url into
 * its path, marks it finished and ready, notifies the manager through onTaskFinished, and returns
 * true.
 */
package com.alrivik.feature.study.shareexport;

import java.util.concurrent.Callable;

class DownloadTaskCallable2 implements Callable<Boolean> {
    final ShareDownloadTaskManager exportManager;
    final ShareDownloadTaskManager.DownloadTask2 state;

    DownloadTaskCallable2(ShareDownloadTaskManager exportManager, ShareDownloadTaskManager.DownloadTask2 state) {
        this.exportManager = exportManager;
        this.state = state;
    }

    @Override
    public Boolean call() throws Exception {
        this.state.path = state.url;
        state.finished = true;
        state.ready = true;
        exportManager.onTaskFinished();
        return true;
    }
}
