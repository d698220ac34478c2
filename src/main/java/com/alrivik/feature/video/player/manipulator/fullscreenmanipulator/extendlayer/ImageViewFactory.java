/*
 * Creates a new ImageView from the stored Context on each invoke, giving callers that take a
 * Function0 a lazily built view; no view is reused between calls.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        // Reading DEFAULT_PROGRESS makes CyveNiaPanel load and initialise first.
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        return new ImageView(context);
    }
}
