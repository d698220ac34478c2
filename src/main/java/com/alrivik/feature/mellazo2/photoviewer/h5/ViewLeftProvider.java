/*
 * Returns the held view's left edge in window coordinates, read afresh on each call so it follows
 * layout changes and scrolling.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewLeftProvider implements Function0<Float> {
    public final View view;

    public ViewLeftProvider(View view) {
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        final int[] viewLocArray = new int[2];
        this.view.getLocationInWindow(viewLocArray);
        return Float.valueOf((float) viewLocArray[0]);
    }
}
