/*
 * Returns half the screen height, read on each call; the division is in float, so 2341 gives
 * 1170.5.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import com.alrivik.base.system.ScreenMetrics;

import kotlin.jvm.functions.Function0;

public final class ScreenHalfHeightProvider implements Function0<Float> {
    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf(ScreenMetrics.INSTANCE.getScreenHeight() / 2.0f);
    }
}
