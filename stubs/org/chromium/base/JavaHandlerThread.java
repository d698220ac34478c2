// Stand-in for the web engine's org.chromium.base.JavaHandlerThread (the maker's fork, not served by any registry):
// a named Android HandlerThread that is started on first need and hands out its Looper.
package org.chromium.base;

import android.os.HandlerThread;
import android.os.Looper;

public class JavaHandlerThread {
    private final HandlerThread thread;

    public JavaHandlerThread(int priority, String name) {
        this.thread = new HandlerThread(name, priority);
    }

    /** Starts the thread unless it is already running. */
    public synchronized void maybeStart() {
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
