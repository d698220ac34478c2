package com.alrivik.feature.bradavan.view.v1.decoder.common;

import android.util.Log;

import com.uc.imagecodec.export.ImageDrawable;

/**
 * One render step for a drawable; a Throwable from the step is logged and never escapes the thread
 * running it.
 */
public abstract class SafeRunnable implements Runnable {
    protected final ImageDrawable drawable;

    public SafeRunnable(ImageDrawable drawable) {
        this.drawable = drawable;
    }

    public abstract void render();

    @Override
    public final void run() {
        try {
            render();
        } catch (Throwable e) {
            Log.e("imagecodec", "render task failed", e);
        }
    }
}
