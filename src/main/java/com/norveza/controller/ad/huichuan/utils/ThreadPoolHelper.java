/*
 * Shared fixed-size thread pool for background work, created once when the class loads.
 */
package com.norveza.controller.ad.huichuan.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static ExecutorService executor;
    static {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("hcsdk-pool-" + thread.getId());
                return thread;
            }
        };
        // Core and maximum size both equal the processor count, so with four processors at most
        // four tasks run at once and the rest wait in an unbounded queue. Core threads don't time
        // out by default, so the zero keep-alive has no effect.
        int processors = Runtime.getRuntime().availableProcessors();
        executor = new ThreadPoolExecutor(processors, processors, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static void execute2(@NonNull Runnable runnable) {
        ((ThreadPoolExecutor) executor).execute(runnable);
    }
}
