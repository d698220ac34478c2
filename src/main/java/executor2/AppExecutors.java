/*
 * Supplies fresh background thread pools and one shared executor that runs work on the Android
 * main thread.
 */
package executor2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides a background thread pool and an executor that posts to the main thread.
 */
public final class AppExecutors {
    /**
     * Pool sizes follow the CPU count; with 4 processors, core is 5 and max is 9.
     */
    static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    static final int MAX_POOL_SIZE =  Runtime.getRuntime().availableProcessors() * 2 + 1;
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final Executor mainExecutor;

    public AppExecutors() {
        this.mainExecutor = new MainThreadExecutor();
    }

    public static ExecutorService newBackgroundExecutor() {
        // Because the LinkedBlockingQueue is unbounded, extra tasks wait in the queue once core
        // threads are busy, so the pool does not grow past its core size. Each call builds a new
        // pool that the caller owns and shuts down.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Idle threads, core ones included, end after one second, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainExecutor;
    }

    static final class MainThreadExecutor implements Executor {
        MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable runnable) {
            // Always posts, so the runnable runs on a later main-loop turn even when execute is
            // called on the main thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
