package com.uc.sdk.oaid.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs OAID work off the caller's thread, on low-priority daemon threads from
 * {@link TaskExecutor2.DaemonThreadFactory}.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(new TaskExecutor2.DaemonThreadFactory());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
