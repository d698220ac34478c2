/*
 * A Runnable that sizes the CyveNiaPanel's preview container to a drawable's intrinsic size and
 * then shows that drawable in the panel's thumb image.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import android.graphics.drawable.Drawable;

public final class PreviewResizeTask implements Runnable {
    public final CyveNiaPanel panel;
    public final Drawable drawable;

    public PreviewResizeTask(CyveNiaPanel panel, Drawable drawable) {
        this.panel = panel;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Drawable drawable = this.drawable;
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
        // size, and such values go to resizePreviewContainer unchanged.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        CyveNiaPanel panel = this.panel;
        // The container is resized before the drawable is set, so the image appears in a container
        // already sized for it.
        panel.resizePreviewContainer(intrinsicWidth, intrinsicHeight);
        panel.getThumbImage().setImageDrawable(drawable);
    }
}
