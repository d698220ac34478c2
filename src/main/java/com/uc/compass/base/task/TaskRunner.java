/*
 * Static entry point for running code on a chosen thread, forwarding each call to ThreadManager.
 * Work can go to the shared pool (postTask, postDelayedTask, scheduleWithFixedDelay), to the
 * single resident thread (postGlobal, getGlobalHandler) or to the main-thread handler.
 * runOnUiThread runs its runnable inline when already on the main looper and posts it otherwise.
 */
package com.uc.compass.base.task;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

/**
 * The task scheduler {@link Task} which based on {@link android.os.Handler}.
 */
public class TaskRunner {

    /**
     * Goes through runOnUiThread because Looper.myQueue() returns the calling thread's queue, so
     * it must run on the main thread to reach the main queue.
     */
    public static void addUIIdleHandler(final MessageQueue.IdleHandler handler) {
        if (handler != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(handler);
                }
            });
        }
    }

    public static Handler getGlobalHandler() {
        return ThreadManager.getResidentThreadHandler();
    }

    public static boolean isRunningInGlobalThread() {
        Looper looper = Looper.myLooper();
        // False on any thread other than the resident one, including threads with no looper, where
        // myLooper() is null.
        boolean res = (looper == getGlobalHandler().getLooper());
        return res;
    }

    public static boolean isRunningInUIThread() {
        boolean res = Looper.myLooper() == Looper.getMainLooper();
        return res;
    }

    public static void postDelayedTask(Runnable runnable, long delayMills) {
        ThreadManager.schedule(runnable, delayMills);
    }

    /**
     * 分配到进程都有的这样一个常驻线程中执行
     */
    public static void postGlobal(Runnable runnable) {
        ThreadManager.executeInResidentThread(runnable);
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        ThreadManager.getUiThreadHandler().postDelayed(runnable, delayMillis);
    }

    public static void postTask(Runnable runnable) {
        ThreadManager.execute(runnable);
    }

    public static void postUIDelayedTask(Runnable runnable, long delay) {
        ThreadManager.getUiThreadHandler().postDelayed(runnable, delay);
    }

    public static void postUITask(Runnable runnable) {
        ThreadManager.getUiThreadHandler().post(runnable);
    }

    /**
     * Removes only the posts to the main handler that have not yet run.
     */
    public static void removeUICallbacks(Runnable runnable) {
        ThreadManager.getUiThreadHandler().removeCallbacks(runnable);
    }

    public static void removeUIIdleHandler(final MessageQueue.IdleHandler handler) {
        if (handler != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().removeIdleHandler(handler);
                }
            });
        }
    }

    public static void runOnUiThread(final Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, after messages already queued on the main looper.
        if (isRunningInUIThread()) {
            runnable.run();
        } else {
            TaskRunner.postUITask(runnable);
        }
    }

    public static void scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        ThreadManager.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }
}
