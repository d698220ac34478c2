package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

public final class PreviewBitmapRunnable implements Runnable {
    public final DeepLinkRouter.Holder holder;

    public PreviewBitmapRunnable(DeepLinkRouter.Holder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Shows the capture bitmap in the preview after a 500ms delay.
        DeepLinkRouter outer = this.holder.outer;
        final Bitmap bitmap = DeepLinkRouter.getCaptureController(outer).getBitmap();
        DeepLinkRouter.getPreviewView(outer).postDelayed(new PreviewBitmapShowRunnable(this.holder, bitmap), 500L);
    }
}
