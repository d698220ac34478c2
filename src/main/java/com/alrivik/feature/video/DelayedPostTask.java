/*
 * Runnable that does not run its wrapped task itself but reposts it to ThreadManager queue 2 with
 * a 300 ms delay.
 */
package com.alrivik.feature.video;

import com.ucweb.common.util.thread.ThreadManager;

/** 延迟 300ms 投递任务 */
public final class DelayedPostTask implements Runnable {
    public final Runnable task;

    public DelayedPostTask(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadManager.postDelayed(2, this.task, 300L);
    }
}
