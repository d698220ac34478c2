package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.view.View;

public final class PreviewBitmapShowRunnable implements Runnable {
    public final DeepLinkRouter.Holder holder;
    public final Bitmap bitmap;

    public PreviewBitmapShowRunnable(DeepLinkRouter.Holder holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The bitmap is set before the capture view hides. Loading is cleared only when the helper
        // is not ready.
        DeepLinkRouter outer = this.holder.outer;
        DeepLinkRouter.getPreviewView(outer).setImageBitmap(this.bitmap);
        DeepLinkRouter.getPreviewView(outer).setVisibility(View.VISIBLE);
        DeepLinkRouter.getCaptureController(outer).hide();
        DeepLinkRouter.getPreviewHelper(outer).showBitmap(this.bitmap);
        if (!DeepLinkRouter.getPreviewHelper(outer).isPreviewReady()) {
            DeepLinkRouter.setLoading(outer, false);
        }
    }
}
