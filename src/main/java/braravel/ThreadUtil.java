/*
 * Runs a task on the main thread. It runs inline when the caller is already on that thread;
 * otherwise it is posted to a lazily created main-looper Handler and runs later.
 */
package braravel;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static void runOnMain(Runnable runnable) {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread != mainThread) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private static Handler mainHandler;
}
