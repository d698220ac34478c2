package com.uc.imagecodec.decoder.gif;

import android.util.Log;

/**
 * One render step of a GIF drawable run on the drawable's executors; a Throwable from the step is
 * logged and never escapes the executor thread.
 */
public abstract class SafeRunnable implements Runnable {
    protected final GifDrawable drawable;

    SafeRunnable(GifDrawable drawable) {
        this.drawable = drawable;
    }

    public abstract void scheduleNextFrame();

    @Override
    public final void run() {
        try {
            scheduleNextFrame();
        } catch (Throwable e) {
            Log.e("imagecodec", "gif render task failed", e);
        }
    }
}
