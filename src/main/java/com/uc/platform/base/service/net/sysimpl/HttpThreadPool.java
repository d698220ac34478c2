package com.uc.platform.base.service.net.sysimpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that runs enqueued system HTTP requests (and the unet fallback engine's asynchronous ones) off the caller's thread.
 */
public class HttpThreadPool {
    private static final int CORE_THREADS = 4;
    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static volatile ExecutorService sShared;

    public static ExecutorService shared() {
        if (sShared == null) {
            synchronized (HttpThreadPool.class) {
                if (sShared == null) {
                    final AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = r -> {
                        Thread thread = new Thread(r, "SysHttp-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    };
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_THREADS, CORE_THREADS,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
                    executor.allowCoreThreadTimeOut(true);
                    sShared = executor;
                }
            }
        }
        return sShared;
    }
}
