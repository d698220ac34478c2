/*
 * Owns the three kinds of thread the task code runs on: a lazily built scheduled pool with three
 * core threads, one resident HandlerThread started when the class loads, and a lazily created
 * handler on the main looper. Work the pool rejects is sent to the resident thread instead. Pool
 * threads come from the shared factory, which names them Compass-<n> and logs their uncaught
 * exceptions; the resident thread takes only its name, Compass-rsd, from it.
 */
package com.uc.compass.base.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.uc.compass.base.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager for different types of threads
 */
class ThreadManager {

    /**
     * Must stay above residentWrapper: static fields initialize in source order, and
     * residentWrapper's initializer calls threadFactory, which would otherwise still be null.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory();
    private static final ThreadPoolExecutorWrapper poolWrapper = new ThreadPoolExecutorWrapper();
    private static final HandlerThreadWrapper residentWrapper = new HandlerThreadWrapper(threadFactory.getThreadName("rsd"));
    private static Handler uiHandler;
    private static final Object uiHandlerLock = new Object();

    /**
     * 直接丢到线程池里
     */
    public static final void execute(Runnable runnable) {
        poolWrapper.execute(runnable);
    }

    /**
     * 分配到进程都有的这样一个常驻线程中执行
     */
    public static final void executeInResidentThread(Runnable runnable) {
        residentWrapper.post(runnable);
    }

    /**
     * 进程内唯一常驻线程
     *
     * @return the same handler
     */
    public static final Handler getResidentThreadHandler() {
        return residentWrapper.getHandler();
    }

    /**
     * 进程内唯一UI线程
     *
     * @return the same handler
     */
    public static Handler getUiThreadHandler() {
        // Created on first use under a lock, so all callers share one handler.
        synchronized (uiHandlerLock) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            return uiHandler;
        }
    }

    /**
     * 可以延时执行
     */
    public static final void schedule(Runnable runnable, long delayMills) {
        poolWrapper.schedule(runnable, delayMills);
    }

    public static void scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        poolWrapper.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

    private static class HandlerThreadWrapper {

        private HandlerThread thread;
        private Handler handler;

        public HandlerThreadWrapper(String name) {
            thread = new HandlerThread(name, Process.THREAD_PRIORITY_DEFAULT);
            thread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler is ready when the constructor returns.
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        public boolean quit() {
            return thread.quit();
        }
    }

    private static class ThreadPoolExecutorWrapper implements RejectedExecutionHandler {
        /**
         * Volatile so that the double-checked creation in getExecutor publishes a fully configured
         * executor.
         */
        private volatile ScheduledThreadPoolExecutor executor;

        private ScheduledThreadPoolExecutor getExecutor() {
            if (executor == null) {
                synchronized (this) {
                    if (executor == null) {
                        // Three core threads, with this wrapper as the rejection handler.
                        ScheduledThreadPoolExecutor newExecutor = new ScheduledThreadPoolExecutor(3, threadFactory, this);
                        // The keep-alive must be above zero before allowCoreThreadTimeOut(true),
                        // which throws otherwise; together they let pool threads exit after 30
                        // idle seconds.
                        newExecutor.setKeepAliveTime(30, TimeUnit.SECONDS);
                        newExecutor.allowCoreThreadTimeOut(true);
                        // Assigned only after configuration, so a thread passing the unlocked null
                        // check never sees a half-configured executor.
                        executor = newExecutor;
                    }
                }
            }
            return executor;
        }

        public void execute(Runnable runnable) {
            getExecutor().execute(runnable);
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            Log.w("ThreadManager", "rejectedExecution task:" + runnable);
            // Rejected work runs on the resident thread instead of being dropped, with a warning
            // logged first.
            executeInResidentThread(runnable);
        }

        public void schedule(Runnable runnable, long delayMills) {
            getExecutor().schedule(runnable, delayMills, TimeUnit.MILLISECONDS);
        }

        public void scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
            getExecutor().scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
        }
    }

    /**
     * Named like the JDK interface it implements, hence the fully qualified name in the implements
     * clause.
     */
    public static class ThreadFactory implements java.util.concurrent.ThreadFactory {
        /**
         * Shared by all factory instances and starting at 1, so pool threads are named Compass-1,
         * Compass-2 and so on.
         */
        private static final AtomicInteger threadCount = new AtomicInteger(1);
        private static final Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                Log.w("ThreadManager", t.getName() + " uncaughtException", ex);
            }
        };

        public Thread createThread(Runnable runnable) {
            return createThread(String.valueOf(threadCount.getAndIncrement()), runnable);
        }

        public String getThreadName(String flag) {
            // e.g. getThreadName("rsd") returns Compass-rsd.
            return String.format("%s-%s", "Compass", flag);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return createThread(runnable);
        }

        public Thread createThread(String name, Runnable runnable) {
            Thread t = new Thread(runnable, getThreadName(name));
            t.setUncaughtExceptionHandler(uncaughtHandler);
            return t;
        }
    }
}
