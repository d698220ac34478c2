/*
 * Applies a loaded Lottie composition to the view it holds. onResult sets the composition and
 * starts playback right away. A null result is ignored, and the view keeps whatever it showed
 * before.
 */
package com.talvovex.home.detail.card.widget;

import com.airbnb.lottie.LottieComposition;
import com.alrivik.ui.widget.lottie.ExLottieView;
import com.airbnb.lottie.LottieListener;

public final class LottieCompositionListener implements LottieListener<LottieComposition> {
    public final ExLottieView lottieView;

    public LottieCompositionListener(ExLottieView exLottieView) {
        this.lottieView = exLottieView;
    }

    @Override
    public final void onResult(LottieComposition composition) {
        int i = ASDetailCardInteractView.ZERO;
        if (composition != null) {
            ExLottieView exLottieView = this.lottieView;
            exLottieView.setComposition(composition);
            exLottieView.playAnimation();
        }
    }
}
