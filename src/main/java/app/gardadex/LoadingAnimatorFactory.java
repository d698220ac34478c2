/*
 * Supplies, as a Kotlin Function0, a new ValueAnimator counting integers from 0 to 100 on each
 * invoke.
 */
package app.gardadex;

import android.animation.ValueAnimator;

import com.alrivik.feature.video.player.view.gardadex.VelteFenLoadingView;

import kotlin.jvm.functions.Function0;

public final class LoadingAnimatorFactory implements Function0<ValueAnimator> {
    @Override
    public final ValueAnimator invoke() {
        int loadingStyle = VelteFenLoadingView.DEFAULT_STATE;
        return ValueAnimator.ofInt(0, 100);
    }
}
