// Stand-in for the maker's network-diagnostic thread pool (not served by any registry): execute() runs work on a
// small pool of daemon threads; post() runs it after a delay on one background Looper thread, where
// removeRunnableForPost() can still cancel it.
package com.uc.base.net.unet.diag;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DiagnosticThreadPool {

    private static final DiagnosticThreadPool INSTANCE = new DiagnosticThreadPool();

    private final AtomicInteger threadCount = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "unet-diag-" + threadCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });
    private Handler handler;

    public static DiagnosticThreadPool get() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public void removeRunnableForPost(Runnable task) {
        handler().removeCallbacks(task);
    }

    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("unet-diag-post");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
