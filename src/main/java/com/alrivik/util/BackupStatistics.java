package com.alrivik.util;

import com.uc.util.base.thread.ThreadPoolManager;

import app.context2.Logger2;

/** Thread-pool observer: logs tasks that waited or ran longer than a second. */
public final class BackupStatistics implements ThreadPoolManager.TaskMonitor {
    private static final long SLOW_MS = 1000L;

    @Override
    public void report(Runnable task, String group, long queueTime, long execTime) {
        if (queueTime >= SLOW_MS || execTime >= SLOW_MS) {
            Logger2.log("slow task in " + group + ": queued " + queueTime + " ms, ran " + execTime + " ms, " + task);
        }
    }
}
