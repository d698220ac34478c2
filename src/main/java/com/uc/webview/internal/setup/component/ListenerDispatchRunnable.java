/*
 * Attaches a listener to a download task, replays the task's current state to it under the task
 * lock, and then starts the task.
 */
package com.uc.webview.internal.setup.component;

public final class ListenerDispatchRunnable implements Runnable {
    public final DownloadTask2 task;
    public final DownloadListener2 listener;

    public ListenerDispatchRunnable(DownloadTask2 downloadTask2, ComponentDownloadListener componentDownloadListener2) {
        this.task = downloadTask2;
        this.listener = componentDownloadListener2;
    }

    @Override
    public final void run() {
        DownloadTask2 downloadTask2 = this.task;
        DownloadListener2 downloadListener2 = this.listener;
        synchronized (downloadTask2) {
            // Only tasks in states below 2 keep the listener for later events. Other states just
            // replay their outcome.
            if (downloadTask2.state < 2) {
                downloadTask2.listeners.add(downloadListener2);
            }
            // State 3 replays failure, 4 replays stop, 2 replays start, progress and completion,
            // and 1 replays start and progress. State 0 only registers the listener.
            if (downloadTask2.state == 3) {
                downloadListener2.onFailed(downloadTask2.errorCode);
            } else if (downloadTask2.state == 4) {
                downloadListener2.onStopped(downloadTask2.errorCode);
            } else if (downloadTask2.state == 2) {
                downloadListener2.onStart();
                // Negative progress is not replayed.
                if (downloadTask2.progress >= 0) {
                    downloadListener2.onProgress(downloadTask2.progress);
                }
                downloadListener2.onComplete(TaskUtils.toResult(downloadTask2.output));
            } else if (downloadTask2.state == 1) {
                downloadListener2.onStart();
                if (downloadTask2.progress >= 0) {
                    downloadListener2.onProgress(downloadTask2.progress);
                }
            }
        }
        // start is called after the lock is released, whatever the state.
        this.task.start();
    }
}
