/*
 * The CanvasControllerV2 version of the apply step runs from the main handler with the bitmap
 * Glide delivered. It reaches the controller, clip map and base64 string through the listener, the
 * load task and the parse task.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import java.util.HashMap;

class ApplyResultTaskV2 implements Runnable {
    final ImageLoadListenerV2 listener;
    final Bitmap resource;
    ApplyResultTaskV2(ImageLoadListenerV2 listener, Bitmap resource) {
        this.listener = listener;
        this.resource = resource;
    }
    @Override
    public void run() {
        // With a null bitmap nothing happens; otherwise the canvas bitmap is set, then the cut
        // bitmap with an empty map, then the mask request is tried, in that order.
        if (this.resource != null) {
            CanvasControllerV2.invokeUpdateCanvasBitmap(this.listener.loadTask.parseTask.controller, this.resource, this.listener.loadTask.clipMap);
            this.listener.loadTask.parseTask.controller.updateCutBitmap(this.listener.loadTask.base64, this.resource, new HashMap());
            CanvasControllerV2.invokeTryCurrentCanvasRequestMask(this.listener.loadTask.parseTask.controller);
        }
    }
}
