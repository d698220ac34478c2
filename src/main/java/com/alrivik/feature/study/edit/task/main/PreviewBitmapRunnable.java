/*
 * Takes the result bitmap from the controller's start animation now and posts
 * PreviewBitmapShowRunnable on the image view to show it 500 ms later.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

public final class PreviewBitmapRunnable implements Runnable {
    public final PerspectivePreviewController holder;

    public PreviewBitmapRunnable(PerspectivePreviewController holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        PerspectivePreviewController outer = this.holder;
        final Bitmap bitmap = PerspectivePreviewController.getStartAnimation(outer).getResultBitmap();
        PerspectivePreviewController.getImageView(outer).postDelayed(new PreviewBitmapShowRunnable(this.holder, bitmap), 500L);
    }
}
