/*
 * Receives a loaded Lottie composition and puts it on the held animation view. Playback starts
 * only when that view is visible at that moment; a hidden view keeps the composition without
 * playing it.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar;

import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public final class LottieCompositionListener implements LottieListener {
    public final LottieAnimationViewEx animationView;
    public LottieCompositionListener(LottieAnimationViewEx animationView) {
        this.animationView = animationView;
    }

    @Override
    public final void onResult(Object result) {
        // Any result that is not a LottieComposition makes this cast throw a ClassCastException.
        LottieComposition composition = (LottieComposition)result;
        animationView.setComposition(composition);
        if (animationView.getVisibility() == View.VISIBLE) {
            animationView.playAnimation();
        }
    }
}
