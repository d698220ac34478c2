/*
 * Passes a captured bitmap to the seek preview hint view of the manipulator's center view when
 * run.
 */
package com.alrivik.feature.player.ui.center;

import android.graphics.Bitmap;

import com.alrivik.feature.video.player.view.SeekPreviewHintView;

public final class PreviewBitmapUpdater implements Runnable {
    public final CenterViewManipulator manipulator;
    public final Bitmap bitmap;

    public PreviewBitmapUpdater(CenterViewManipulator manipulator, Bitmap bitmap) {
        this.manipulator = manipulator;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        SeekPreviewHintView seekPreviewHintView = manipulator.getCenterView().getSeekPreviewHintView();
        // The hint view is looked up at run time and may be null, in which case the bitmap is not
        // shown.
        if (seekPreviewHintView != null) {
            seekPreviewHintView.setPreviewBitmap(bitmap);
        }
    }
}
