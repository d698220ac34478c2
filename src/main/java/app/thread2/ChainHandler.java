/*
 * Owns one HandlerThread, started when getInstance first loads the holder class, and a Handler on
 * its looper. post and postDelayed wrap each task so that a thrown Throwable is swallowed instead
 * of reaching the thread.
 */
package app.thread2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ChainHandler {
    private Handler handler;
    private HandlerThread thread = new HandlerThread("LorveRexHandler", 10);

    private static final class InstanceHolder {
        private static final ChainHandler instance = new ChainHandler();
    }

    public static ChainHandler getInstance() {
        return InstanceHolder.instance;
    }

    private ChainHandler() {
        // start must come before getLooper, which returns null for a thread that is not yet alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public Looper getLooper() {
        return this.thread.getLooper();
    }

    public boolean post(Runnable runnable) {
        return this.handler.post(new SilentRunnable(runnable));
    }

    public boolean postDelayed(Runnable runnable, long postDelayMs) {
        return this.handler.postDelayed(new QuietRunnable(runnable), postDelayMs);
    }
}
