/*
 * Forwards messages from the render task to a GIF drawable on the main thread. A what of -1
 * triggers a redraw; any other value is passed to the animation listener as a completed loop
 * number. The drawable is held weakly, so pending messages don't keep it alive.
 */
package com.uc.imagecodec.decoder.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.imagecodec.export.AnimationListener;

import java.lang.ref.WeakReference;

class FrameHandler extends Handler {
    private final WeakReference<GifDrawable> drawableRef;

    public FrameHandler(GifDrawable drawable) {
        super(Looper.getMainLooper());
        drawableRef = new WeakReference<>(drawable);
    }

    @Override // runs on UI thread
    public void handleMessage(Message msg) {
        GifDrawable drawable = drawableRef.get();
        // If the drawable has already been garbage-collected, queued messages are ignored.
        if (drawable == null) {
            return;
        }
        // -1 means this message is for invalidation, not a loop number
        if (msg.what == -1) {
            drawable.invalidateSelf();
        } else {
            AnimationListener listener = drawable.animationListener;
            if (listener != null) {
                listener.onAnimationCompleted(msg.what);
            }
        }
    }
}
