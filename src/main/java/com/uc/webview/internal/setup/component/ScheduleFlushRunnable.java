/*
 * Queues, under the download task's tag and with no delay, a ListenerFlushRunnable that sends
 * waiting notices to the task's listeners. toString labels it with the task's target.
 */
package com.uc.webview.internal.setup.component;

import com.uc.webview.base.task.TaskScheduler;

public final class ScheduleFlushRunnable implements Runnable {
    public final DownloadTask2 task;

    public ScheduleFlushRunnable(DownloadTask2 downloadTask2) {
        this.task = downloadTask2;
    }

    @Override
    public final void run() {
        TaskScheduler.schedule(this.task.tag, new ListenerFlushRunnable(this), null, 0L);
    }

    @Override
    public final String toString() {
        return "下载 " + this.task.target;
    }
}
