package executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread, for reading view state from a background job.
 */
public class MainThreadHandler {
    private static final MainThreadHandler INSTANCE = new MainThreadHandler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadHandler getInstance() {
        return INSTANCE;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
