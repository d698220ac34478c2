/*
 * Kotlin Function0 that creates a new integer animator running from 0 to 100 on each call.
 */
package app.veltefen.ui;

import android.animation.ValueAnimator;

import com.alrivik.feature.player.gardadex.VelteFenLoadingView;

import kotlin.jvm.functions.Function0;

public final class LoadingAnimatorFactory implements  Function0<ValueAnimator> {
    @Override
    public ValueAnimator invoke() {
        int i = VelteFenLoadingView.DEFAULT_FLAG;
        // A fresh animator on each invoke, so callers never share running state.
        return ValueAnimator.ofInt(0, 100);
    }
}
