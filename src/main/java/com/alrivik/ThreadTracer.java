package com.alrivik;

import android.os.SystemClock;

/**
 * Traces how long the main UI has been in the foreground since the browser started: {@link #start()} opens
 * the trace, {@link #pause()} and {@link #resume()} follow the activity leaving and regaining the foreground.
 */
public final class ThreadTracer {
    private static final ThreadTracer INSTANCE = new ThreadTracer();

    private boolean started;
    private boolean running;
    private long runningSince;
    private long foregroundMillis;

    public static ThreadTracer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        running = true;
        runningSince = SystemClock.elapsedRealtime();
    }

    public synchronized void pause() {
        if (started && running) {
            foregroundMillis += SystemClock.elapsedRealtime() - runningSince;
            running = false;
        }
    }

    public synchronized void resume() {
        if (started && !running) {
            running = true;
            runningSince = SystemClock.elapsedRealtime();
        }
    }
}
