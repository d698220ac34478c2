/*
 * Offers the same static factories as java.util.concurrent.Executors, but the plain, cached,
 * fixed, single-thread and scheduled pool factories build UCThreadPoolExecutor or
 * UCScheduledThreadPoolExecutor instead of the JDK classes. Each pool they return therefore goes
 * through the keep-alive policy applied in those classes' constructors. Work-stealing pools,
 * callable adapters, privileged helpers, thread factories and the unconfigurable wrappers are
 * passed straight to Executors. Each overload that takes a ThreadFactory matches its counterpart
 * without one, apart from forwarding the factory.
 */
package com.uc.threadpool;

import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UCExecutors {

    public static <T> Callable<T> callable(Runnable runnable, T t) {
        return Executors.callable(runnable, t);
    }

    public static ThreadFactory defaultThreadFactory() {
        return Executors.defaultThreadFactory();
    }

    /**
     * Core size 0 and a SynchronousQueue mean every submission goes to an idle worker or starts a
     * new one, up to Integer.MAX_VALUE threads. The 60-second keep-alive is 60000 ms, so under the
     * optimized strategy init lowers it to ExecutorConfig.sKeepAliveTimeMills, which is 5000 ms by
     * default.
     */
    public static ExecutorService newCachedThreadPool() {
        return new UCThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * The unbounded LinkedBlockingQueue never fills, so the pool never grows past nThreads and
     * extra tasks wait in the queue. Under the optimized strategy its keep-alive of 0 is replaced
     * by the configured cap and core threads time out, so idle workers exit instead of living as
     * long as the pool.
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        return new UCThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * The keep-alive and core timeout of the scheduled pool are set by
     * UCScheduledThreadPoolExecutor.init.
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return new UCScheduledThreadPoolExecutor(corePoolSize);
    }

    /**
     * Returns the executor itself rather than a wrapper, so a caller can cast it and change its
     * sizes; otherwise it is a fixed pool of one with the same keep-alive handling.
     */
    public static ExecutorService newSingleThreadExecutor() {
        return new UCThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return new UCScheduledThreadPoolExecutor(1);
    }

    /**
     * Delegated to Executors, so this pool gets none of the keep-alive policy above.
     */
    public static ExecutorService newWorkStealingPool(int parallelism) {
        return Executors.newWorkStealingPool(parallelism);
    }

    public static <T> Callable<T> privilegedCallable(Callable<T> callable) {
        return Executors.privilegedCallable(callable);
    }

    public static <T> Callable<T> privilegedCallableUsingCurrentClassLoader(Callable<T> callable) {
        return Executors.privilegedCallableUsingCurrentClassLoader(callable);
    }

    public static ThreadFactory privilegedThreadFactory() {
        return Executors.privilegedThreadFactory();
    }

    public static ExecutorService unconfigurableExecutorService(ExecutorService executorService) {
        return Executors.unconfigurableExecutorService(executorService);
    }

    public static ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executorService) {
        return Executors.unconfigurableScheduledExecutorService(executorService);
    }

    public static Callable<Object> callable(Runnable runnable) {
        return Executors.callable(runnable);
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return new UCThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                threadFactory);
    }

    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return new UCThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return new UCScheduledThreadPoolExecutor(corePoolSize, threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return new UCThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return new UCScheduledThreadPoolExecutor(1, threadFactory);
    }

    public static ExecutorService newWorkStealingPool() {
        return Executors.newWorkStealingPool();
    }

    public static Callable<Object> callable(PrivilegedAction<?> action) {
        return Executors.callable(action);
    }

    public static Callable<Object> callable(PrivilegedExceptionAction<?> action) {
        return Executors.callable(action);
    }
}
