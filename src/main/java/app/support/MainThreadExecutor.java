/*
 * Executor that runs every submitted task on the Android main thread through a Handler bound to
 * the main Looper.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private static volatile MainThreadExecutor INSTANCE = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (MainThreadExecutor.class) {
            INSTANCE = new MainThreadExecutor();
        }
        return INSTANCE;
    }

    public static MainThreadExecutor get() {
        return getInstance();
    }

    @Override
    public void execute(Runnable command) {
        // post always queues the task, so it runs later even when execute is called from the main
        // thread.
        handler.post(command);
    }
}
