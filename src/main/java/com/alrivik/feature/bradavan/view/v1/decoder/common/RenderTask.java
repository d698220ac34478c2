/*
 * Renders the next frame of an image drawable into that drawable's own bitmap and then reports
 * decode completion. The report runs directly on the current thread, or is posted to a handler
 * when the drawable has a decode listener.
 */
package com.alrivik.feature.bradavan.view.v1.decoder.common;

import android.os.Handler;
import android.os.Message;

import com.uc.imagecodec.export.ImageDrawable;

public class RenderTask extends SafeRunnable {
    private Handler handler = null;

    public RenderTask(ImageDrawable imageDrawable) {
        super(imageDrawable);
        if (imageDrawable.hasDecodeListener()) {
            // The handler binds to the looper of the thread that constructs the task, so the
            // completion callback runs there; that thread needs a looper.
            this.handler = new RenderTaskHandler(this);
        }
    }

    @Override
    public void render() {
        ImageDrawable imageDrawable = this.drawable;
        try {
            // Any rendering error is swallowed, and completion is still reported.
            imageDrawable.renderFrame(imageDrawable.getBitmap());
        } catch (Throwable th) {
        }
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(10000));
        } else {
            this.drawable.notifyDecodeFinished();
        }
    }
}
