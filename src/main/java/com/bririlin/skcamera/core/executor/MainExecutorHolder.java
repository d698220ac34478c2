/*
 * Lazily creates one ScheduledExecutorService backed by a Handler on the main Looper, using
 * double-checked locking. The volatile field makes the fully built instance visible to other
 * threads, and every later call returns that same object.
 */
package com.bririlin.skcamera.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;

final class MainExecutorHolder {

    private static volatile ScheduledExecutorService instance = null;

    private MainExecutorHolder() {
    }

    static ScheduledExecutorService getInstance() {
        if (instance == null) {
            synchronized (MainExecutorHolder.class) {
                if (instance == null) {
                    instance = new SKHandlerScheduledExecutorService(
                            new Handler(Looper.getMainLooper()));
                }
            }
        }
        return instance;
    }
}
