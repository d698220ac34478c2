package com.alrivik.util;

import android.util.Log;

import com.uc.util.base.thread.ThreadPoolManager;

/**
 * Receives the exceptions that tasks of ThreadPoolManager throw (set it with
 * ThreadPoolManager.setExceptionHandler): the task is dropped and the exception logged with the
 * thread it ran on, so one failing task does not take the pool thread down.
 */
public class ThreadExceptionReporter implements ThreadPoolManager.ExceptionHandler2 {

    private static final String TAG = "ThreadException";

    public void onException(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, "task failed on thread " + Thread.currentThread().getName(), t);
    }
}
