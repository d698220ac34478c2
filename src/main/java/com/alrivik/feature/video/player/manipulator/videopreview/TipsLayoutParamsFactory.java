/*
 * Each invoke returns fresh FrameLayout params that wrap content in both directions, with gravity
 * 8388691, which is Gravity.START | Gravity.BOTTOM.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class TipsLayoutParamsFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new FrameLayout.LayoutParams(-2, -2, 8388691);
    }
}
