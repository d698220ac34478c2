/*
 * Final step of the image chain: applies the Glide-decoded bitmap to the CanvasController, using
 * the clip map and base64 string that the load task carried.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import java.util.HashMap;

class ApplyResultTask implements Runnable {
    final ImageLoadListener listener;
    final Bitmap resource;
    ApplyResultTask(ImageLoadListener listener, Bitmap resource) {
        this.listener = listener;
        this.resource = resource;
    }
    @Override
    public void run() {
        // A null bitmap changes nothing; otherwise the mask request is tried only after both
        // bitmaps have been set.
        if (resource != null) {
            CanvasController.invokeUpdateCanvasBitmap(listener.loadTask.parseTask.controller, resource, listener.loadTask.clipMap);
            listener.loadTask.parseTask.controller.updateCutBitmap(listener.loadTask.base64, resource, new HashMap<>());
            CanvasController.invokeTryCurrentCanvasRequestMask(listener.loadTask.parseTask.controller);
        }
    }
}
