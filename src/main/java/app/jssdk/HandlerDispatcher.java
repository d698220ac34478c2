/*
 * Dispatches Runnables either to the Android main looper or to one background HandlerThread owned
 * by this instance. Both handlers are created lazily on first use. The creation is guarded by
 * double-checked locking on this, and the volatile fields make a fully built Handler visible to
 * other threads. Tasks posted to the worker run one at a time, in the order they were posted.
 */
package app.jssdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerDispatcher implements ThreadDispatcher {

    private volatile Handler workerHandler;
    private volatile Handler mainHandler;

    /**
     * The worker thread is started on the first call and reused afterwards, and nothing here ever
     * quits it. Priority 0 is Android's default thread priority.
     */
    private Handler getWorkerHandler() {
        if (workerHandler == null) {
            synchronized (this) {
                if (workerHandler == null) {
                    HandlerThread workerThread = new HandlerThread("JSSDKWorker", 0);
                    workerThread.start();
                    workerHandler = new Handler(workerThread.getLooper());
                }
            }
        }
        return workerHandler;
    }

    @Override
    public void postToMain(Runnable task) {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // By the time this line runs, mainHandler is non-null, whether it was set just now or by
        // an earlier call.
        mainHandler.post(task);
    }

    @Override
    public void postToWorker(Runnable task) {
        getWorkerHandler().post(task);
    }
}
