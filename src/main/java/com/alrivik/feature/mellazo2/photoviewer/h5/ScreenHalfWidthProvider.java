/*
 * Returns half the screen width, read on each call; the division is in float, so 1081 gives 540.5.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import com.alrivik.base.system.ScreenMetrics;

import kotlin.jvm.functions.Function0;

public final class ScreenHalfWidthProvider implements Function0<Float> {
    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf(ScreenMetrics.INSTANCE.getScreenWidth() / 2.0f);
    }
}
