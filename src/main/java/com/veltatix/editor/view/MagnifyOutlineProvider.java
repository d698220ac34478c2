package com.veltatix.editor.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips the magnifier's texture to the same rounded rectangle as the window background.
 */
class MagnifyOutlineProvider extends ViewOutlineProvider {
    final ImageMagnifyView magnifyView;

    MagnifyOutlineProvider(ImageMagnifyView magnifyView) {
        this.magnifyView = magnifyView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), magnifyView.cornerRadius);
    }
}
