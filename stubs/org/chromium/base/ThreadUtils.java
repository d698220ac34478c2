// Stand-in for Chromium's base ThreadUtils (the web engine's copy is not served by any registry): the UI thread is
// the main looper's thread unless setUiThread named another; work is posted to or checked against it.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Object sLock = new Object();
    private static Handler sUiThreadHandler;

    private ThreadUtils() {}

    public static void setUiThread(Looper looper) {
        synchronized (sLock) {
            if (looper == null) {
                sUiThreadHandler = null;
                return;
            }
            if (sUiThreadHandler != null && sUiThreadHandler.getLooper() != looper) {
                throw new RuntimeException("UI thread looper is already set to " + sUiThreadHandler.getLooper().getThread()
                        + " (Main thread looper is " + Looper.getMainLooper().getThread() + "), cannot set to new looper "
                        + looper.getThread());
            }
            sUiThreadHandler = new Handler(looper);
        }
    }

    public static Handler getUiThreadHandler() {
        synchronized (sLock) {
            if (sUiThreadHandler == null) {
                sUiThreadHandler = new Handler(Looper.getMainLooper());
            }
            return sUiThreadHandler;
        }
    }

    public static boolean runningOnUiThread() {
        return getUiThreadHandler().getLooper() == Looper.myLooper();
    }

    public static void assertOnUiThread() {
        assert runningOnUiThread() : "Must be called on the UI thread.";
    }

    public static void postOnUiThread(Runnable task) {
        getUiThreadHandler().post(task);
    }

    public static void postOnUiThreadDelayed(Runnable task, long delayMillis) {
        getUiThreadHandler().postDelayed(task, delayMillis);
    }

    public static void runOnUiThread(Runnable task) {
        if (runningOnUiThread()) {
            task.run();
        } else {
            postOnUiThread(task);
        }
    }
}
