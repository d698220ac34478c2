/*
 * Runs rule-engine work either on a dedicated thread pool or through ThreadUtils2, chosen per call
 * by the rule_executor_enable config value. The pool and its thread factory are built once in
 * static fields, and a static block then lets core threads time out and logs rejected tasks.
 * remove clears a runnable from both ThreadUtils2 and the pool, since the caller cannot know which
 * path took it.
 */
package com.elravo.sdk.ruleengine.util;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.elravo.baseutil.CpuUtils;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.service.AdServiceManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 规则引擎执行器
 */
public class RuleEngineExecutor {
    private final static String TAG = "RuleEngineExecutor";
    /**
     * 核心线程数
     */
    private static final int CORE_POOL_SIZE = 5;

    /**
     * 最大线程数
     */
    private static final int MAX_POOL_SIZE = Math.max(CpuUtils.getCpuCount() + 2, CORE_POOL_SIZE);

    /**
     * 空闲线程存活时长
     */
    private static final int KEEP_ALIVE_MILLIS = 10 * 60 * 1000;

    /**
     * 创建线程的工厂类，方便对线程做统一的命名
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Each pool thread copies the main thread's priority and gets a name built from its own
        // id, for example "noah-rule_engine-42".
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setPriority(Looper.getMainLooper().getThread().getPriority());
            thread.setName("noah-rule_engine-" + thread.getId());
            return thread;
        }
    };

    /**
     * 规则引擎线程池
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_MILLIS,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY
    );

    static {
        // Any failure while setting up the pool is sent to NHLogger instead of being thrown, so it
        // cannot fail class initialization.
        try {
            // With core timeout allowed, even the 5 core threads end after 10 minutes idle, so an
            // unused pool holds no threads.
            EXECUTOR.allowCoreThreadTimeOut(true);
            EXECUTOR.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    try {
                        // The exception is built only so that NHLogger receives a stack trace; the
                        // rejected task is dropped and not run.
                        throw new RuntimeException("Core Thread Reject Execution");
                    } catch (RuntimeException e) {
                        NHLogger.sendException(e);
                    }
                }
            });
        } catch (Throwable throwable) {
            NHLogger.sendException(throwable);
        }
    }

    /**
     * 执行一个Runnable，配置开启时放入线程池，否则交由ThreadUtils2投递
     */
    public static void execute(@NonNull Runnable runnable) {
        // The flag is read on every call, so a config change switches paths for later tasks; it
        // defaults to 1, which selects the pool.
        if (AdServiceManager.getAdContext().getConfigProvider().getInt("rule_executor_enable", 1) == 1) {
            EXECUTOR.execute(runnable);
        } else {
            ThreadUtils2.post(3, runnable);
        }
    }

    /**
     * 从线程池中移除一个Runnable
     */
    public static boolean remove(@NonNull Runnable runnable) {
        // Both removals are tried because the flag may have sent this runnable either way, and
        // only the pool's result is returned.
        ThreadUtils2.removeRunnable(runnable);
        return EXECUTOR.remove(runnable);
    }
}
