/*
 * Hands an image path to an optional callback, then clears the pending request held by the
 * listener's outer SnifferImageManager.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

public final class ImageCallbackRunnable implements Runnable {
    public final SnifferImageManager.ResultListener imageManagerListener;
    public final ValueCallback callback;
    public final String imagePath;

    public ImageCallbackRunnable(SnifferImageManager.ResultListener imageManagerListener, ValueCallback callback, String imagePath) {
        this.imageManagerListener = imageManagerListener;
        this.callback = callback;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        SnifferImageManager.ResultListener listener = this.imageManagerListener;
        ValueCallback callback = this.callback;
        // A null callback is skipped, but the pending request below is still cleared.
        if (callback != null) {
            callback.onReceiveValue(this.imagePath);
        }
        // The listener must be non-null. Clearing comes after delivery, so the request still
        // counts as pending while the callback runs.
        SnifferImageManager manager = listener.outer;
        if (SnifferImageManager.getPendingRequest(manager) != null) {
            SnifferImageManager.setPendingRequest(manager, null);
        }
    }
}
