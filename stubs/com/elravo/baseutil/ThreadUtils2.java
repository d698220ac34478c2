// Stand-in for the ad SDK's thread helpers (com.elravo.baseutil, not served by any registry): type 2 runs on the
// main looper, every other type on its own lazily started HandlerThread.
package com.elravo.baseutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ThreadUtils2 {
    public static final int THREAD_UI = 2;

    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    private static synchronized Handler handler(int type) {
        Handler handler = HANDLERS.get(type);
        if (handler == null) {
            if (type == THREAD_UI) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                HandlerThread thread = new HandlerThread("ThreadUtils2-" + type);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            HANDLERS.put(type, handler);
        }
        return handler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True on the main thread, where callers move work off to a background thread. */
    public static boolean shouldDispatchAsync() {
        return isMainThread();
    }

    public static void execute(Runnable runnable) {
        post(0, runnable);
    }

    public static void execute(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void executeDelayed(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void executeDelayed(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static void post(int type, Runnable runnable) {
        if (runnable != null) {
            handler(type).post(runnable);
        }
    }

    public static void post(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    /** Posts to the thread of that type; atFront puts it ahead of the tasks already queued there. */
    public static void post(int type, Runnable runnable, boolean atFront) {
        if (runnable == null) {
            return;
        }
        if (atFront) {
            handler(type).postAtFrontOfQueue(runnable);
        } else {
            handler(type).post(runnable);
        }
    }

    public static void postTask(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        if (runnable != null) {
            handler(type).postDelayed(runnable, Math.max(0, delayMillis));
        }
    }

    /** Runs at once when already on the thread of that type, otherwise posts it there. */
    public static void runOnThread(int type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == handler(type).getLooper()) {
            runnable.run();
        } else {
            post(type, runnable);
        }
    }

    public static void runDelayedOnThread(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static synchronized void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        for (Handler handler : HANDLERS.values()) {
            handler.removeCallbacks(runnable);
        }
    }
}
