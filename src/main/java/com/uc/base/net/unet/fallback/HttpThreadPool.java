package com.uc.base.net.unet.fallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that runs the fallback engine's asynchronous requests off the caller's thread.
 */
class HttpThreadPool {
    private static final int CORE_THREADS = 4;
    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static volatile ExecutorService sShared;

    static ExecutorService shared() {
        if (sShared == null) {
            synchronized (HttpThreadPool.class) {
                if (sShared == null) {
                    final AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = r -> {
                        Thread thread = new Thread(r, "FallbackHttp-" + count.incrementAndGet());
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
