/*
 * Function0 that creates a fresh CubicBezierInterpolator with the fixed arguments 0, 1, 0.27 and
 * 0.99 on each invoke.
 */
package com.alrivik.feature.player.ui;

import app.anim.easing.CubicBezierInterpolator;

import kotlin.jvm.functions.Function0;

public final class InterpolatorFactory implements Function0 {
    @Override
    public final Object invoke() {
        int initFlag = Manipulator.INIT_FLAG;
        return new CubicBezierInterpolator(0.0f, 1.0f, 0.27f, 0.99f);
    }
}
