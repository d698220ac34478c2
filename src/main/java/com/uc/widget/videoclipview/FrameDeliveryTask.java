/*
 * Holds one load request and its bitmap so delivery can run later as a Runnable; a null request is
 * skipped, and a null bitmap reports failure.
 */
package com.uc.widget.videoclipview;

import android.graphics.Bitmap;

class FrameDeliveryTask implements Runnable {
    final AbstractVideoFrameLoader.LoadRequest request;
    final Bitmap bitmap;

    FrameDeliveryTask(AbstractVideoFrameLoader loader, AbstractVideoFrameLoader.LoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.request != null) {
            this.request.deliver(this.bitmap);
        }

    }
}
