package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Returns the view measured height as a Float.
 */
public final class ViewHeightProvider implements Function0<Float> {
    public final View view;

    public ViewHeightProvider(View view) {
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf((float) this.view.getHeight());
    }
}
