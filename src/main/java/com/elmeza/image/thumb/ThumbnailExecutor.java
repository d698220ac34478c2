/*
 * Runs thumbnail work on two lazily created background pools. Image jobs go to a pool sized to the
 * smaller of 4 and the processor count. Video jobs go to a single thread, so they run one at a
 * time in submission order. Both pools have unbounded queues, let idle core threads exit after 10
 * seconds, and get their threads from DefaultThreadFactory. That factory lowers thread priority
 * and hands any throwable that escapes a job to an UncaughtThrowableStrategy.
 */
package com.elmeza.image.thumb;

import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailExecutor {
    private static ExecutorService imageExecutor;
    private static ExecutorService videoExecutor;
    /**
     * Computed on the first image submission while still zero; for example, 8 processors give
     * min(4, 8) = 4 threads and 2 processors give 2.
     */
    private static volatile int corePoolSize;

    //默认的异常回报策略
    public enum UncaughtThrowableStrategy {
        /** Ignores uncaught throwables. */
        IGNORE, LOG {
            @Override
            protected void handle(Throwable t) {
                // Logs only when error logging is enabled for this tag, and skips a null
                // throwable.
                if (t != null && Log.isLoggable("ThumbnailExecutor", Log.ERROR)) {
                    Log.e("ThumbnailExecutor", "Request threw uncaught throwable", t);
                }
            }
        },
        /** Wraps any throwable in a runtime exception and rethrows it. */
        THROW {
            @Override
            protected void handle(Throwable t) {
                // Runs the base no-op first, then wraps a non-null throwable so it propagates out
                // of the pool thread's run.
                super.handle(t);
                if (t != null) {
                    throw new RuntimeException("Request threw uncaught throwable", t);
                }
            }
        };

        protected void handle(Throwable t) {
            // Ignore
        }

        public static final UncaughtThrowableStrategy DEFAULT = LOG;
    }

    //默认的执行线程工厂
    private static final class DefaultThreadFactory implements ThreadFactory {
        private int threadNumber;
        private final String namePrefix;
        final UncaughtThrowableStrategy uncaughtStrategy;

        DefaultThreadFactory(String threadNamePrefix, UncaughtThrowableStrategy uncaughtThrowableStrategy) {
            namePrefix = threadNamePrefix;
            uncaughtStrategy = uncaughtThrowableStrategy;
        }

        /**
         * Synchronized so the counter rises by one per created thread; names come out as
         * thumb-image-thread-0, thumb-image-thread-1 and so on, counted per factory.
         */
        @Override
        public synchronized Thread newThread(@NonNull Runnable runnable) {
            Thread result =
                    new Thread(runnable, "thumb-" + namePrefix + "-thread-" + threadNumber) {
                        @Override
                        public void run() {
                            // Set inside run so the priority applies to the pool thread itself;
                            // BACKGROUND plus MORE_FAVORABLE gives a level just above plain
                            // background.
                            Process.setThreadPriority(
                                    Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
                            try {
                                super.run();
                            } catch (Throwable t) {
                                uncaughtStrategy.handle(t);
                            }
                        }
                    };
            threadNumber++;
            return result;
        }
    }


    public static void executeImage(Runnable runnable) {
        if (imageExecutor == null) {
            if (corePoolSize == 0) {
                int processors = Runtime.getRuntime().availableProcessors();
                corePoolSize = Math.min(4, processors);
            }
            // 最多 4 个线程
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    corePoolSize,
                    corePoolSize,
                    10000,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("image", UncaughtThrowableStrategy.DEFAULT));
            // With core and maximum equal and an unbounded queue, the pool never grows past
            // corePoolSize; core timeout lets every thread exit after 10000 ms idle.
            executor.allowCoreThreadTimeOut(true);
            imageExecutor = executor;
        }
        imageExecutor.execute(runnable);
    }

    public static void executeVideo(Runnable runnable) {
        if (videoExecutor == null) {
            // 视频缩略图单线程执行
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    1,
                    1,
                    10000,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("video", UncaughtThrowableStrategy.DEFAULT));
            executor.allowCoreThreadTimeOut(true);
            videoExecutor = executor;
        }
        videoExecutor.execute(runnable);
    }
}
