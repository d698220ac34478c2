/*
 * Shows a drawable as the panel's thumbnail: run resizes the preview container to the drawable's
 * intrinsic size, then sets the drawable on the thumb image.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.graphics.drawable.Drawable;

public final class ThumbImageUpdater implements Runnable {
    public final Drawable drawable;
    public final CyveNiaPanel panel;

    public ThumbImageUpdater(CyveNiaPanel cyveNiaPanel, Drawable drawable) {
        this.panel = cyveNiaPanel;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int intrinsicWidth = this.drawable.getIntrinsicWidth();
        int intrinsicHeight = this.drawable.getIntrinsicHeight();
        // Resizing comes before the image is set, so the container is sized from this drawable
        // before it shows it; a drawable with no intrinsic size reports -1 here.
        this.panel.resizePreviewContainer(intrinsicWidth, intrinsicHeight);
        this.panel.getThumbImage().setImageDrawable(this.drawable);
    }
}
