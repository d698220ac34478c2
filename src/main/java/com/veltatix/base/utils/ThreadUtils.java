package com.veltatix.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The editor's threads: main-thread posting, a bounded IO pool for file and database work and a cached pool
 * for short bursts (unzipping downloads).
 */
public final class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static volatile ExecutorService sIoPool;
    private static volatile ExecutorService sCachedPool;

    private ThreadUtils() {
    }

    /** Runs the task now when called on the main thread, else posts it there (posted tasks keep their order). */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void e(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static ExecutorService getIoPool() {
        if (sIoPool == null) {
            synchronized (ThreadUtils.class) {
                if (sIoPool == null) {
                    int size = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), factory("editor-io"));
                    pool.allowCoreThreadTimeOut(true);
                    sIoPool = pool;
                }
            }
        }
        return sIoPool;
    }

    public static ExecutorService getCachedPool() {
        if (sCachedPool == null) {
            synchronized (ThreadUtils.class) {
                if (sCachedPool == null) {
                    sCachedPool = Executors.newCachedThreadPool(factory("editor-cached"));
                }
            }
        }
        return sCachedPool;
    }

    public static ExecutorService getExecutor() {
        return getIoPool();
    }

    public static ExecutorService c() {
        return getIoPool();
    }

    public static void ios(Runnable runnable) {
        if (runnable != null) {
            getIoPool().execute(runnable);
        }
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
