/*
 * Supplies a rounded-rectangle outline with a fixed corner radius, sized to the image view inside
 * a SeekPreviewHintView.
 */
package com.alrivik.feature.video.player.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundedOutlineProvider extends ViewOutlineProvider {

    final int radius;
    final SeekPreviewHintView view;

    RoundedOutlineProvider(SeekPreviewHintView view, int radius) {
        this.view = view;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The size is taken from the hint view's image view, not from the view passed in, and is
        // read again each time the outline is requested.
        outline.setRoundRect(0, 0, SeekPreviewHintView.getImageView(this.view).getWidth(),
                SeekPreviewHintView.getImageView(this.view).getHeight(), radius);
    }
}
