/*
 * Receives a loaded Lottie composition and installs it on the view given at construction, then
 * starts it playing in an endless loop.
 */
package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.Nullable;

import com.alrivik.ui.widget.lottie.ExLottieView;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieComposition;

class LottieCompositionListener implements LottieListener<LottieComposition> {

    final ExLottieView lottieView;

    LottieCompositionListener(WelleVex2TemplateTextLayout textLayout, ExLottieView lottieView) {
        this.lottieView = lottieView;
    }

    @Override
    public void onResult(@Nullable LottieComposition composition) {
        // The composition is set first so playAnimation has something to run, and autoplay and
        // looping are switched on before playback starts.
        lottieView.setComposition(composition);
        lottieView.setAutoplay(true);
        lottieView.loop(true);
        lottieView.playAnimation();
    }
}
