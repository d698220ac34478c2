/*
 * Sends a waiting notice to every listener of a download task whose state is at most 1.
 */
package com.uc.webview.internal.setup.component;

import java.util.HashSet;

public final class ListenerFlushRunnable implements Runnable {
    public final ScheduleFlushRunnable flushTask;

    public ListenerFlushRunnable(ScheduleFlushRunnable scheduleFlushRunnable) {
        this.flushTask = scheduleFlushRunnable;
    }

    @Override
    public final void run() {
        DownloadTask2 downloadTask2 = this.flushTask.task;
        // Holding the task lock during the loop keeps ListenerDispatchRunnable from adding to the
        // listener set mid-iteration. The nested lock on the same object is reentrant.
        synchronized(downloadTask2) {
            if(downloadTask2.state <= 1) {
                synchronized(downloadTask2) {
                    for(DownloadListener2 downloadListener2 : (HashSet<DownloadListener2>) downloadTask2.listeners) {
                        downloadListener2.onWaiting();
                    }
                }
            }
        }
    }
}
