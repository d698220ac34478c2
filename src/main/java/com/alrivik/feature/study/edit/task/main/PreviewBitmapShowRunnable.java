/*
 * Puts the captured bitmap on the controller's image view and makes it visible. It then hides the
 * start animation and gives the same bitmap to the fly animator.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.view.View;

public final class PreviewBitmapShowRunnable implements Runnable {
    public final PerspectivePreviewController holder;
    public final Bitmap bitmap;

    public PreviewBitmapShowRunnable(PerspectivePreviewController holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        PerspectivePreviewController outer = this.holder;
        PerspectivePreviewController.getImageView(outer).setImageBitmap(this.bitmap);
        PerspectivePreviewController.getImageView(outer).setVisibility(View.VISIBLE);
        PerspectivePreviewController.getStartAnimation(outer).hide();
        PerspectivePreviewController.getFlyAnimator(outer).setBitmap(this.bitmap);
        // If the fly animator declines to start, there is no animation end to wait for, so the
        // controller is notified with false right away.
        if (!PerspectivePreviewController.getFlyAnimator(outer).start()) {
            PerspectivePreviewController.postNotify(outer, false);
        }
    }
}
