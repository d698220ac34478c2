package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

/**
 * Returns the image view's measured height as a Float.
 */
public final class ImageHeightProvider implements Function0<Float> {
    public final ImageView view;

    public ImageHeightProvider(ImageView view) {
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf((float) this.view.getHeight());
    }
}
