package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.Nullable;

import com.airbnb.lottie.f_2;
import com.airbnb.lottie.m_2;
import com.alrivik.ui.widget.lottie.ExLottieView;

/**
 * Receives a composition and hands it to the view with autoplay turned on. The layout passed to
 * the constructor is not kept.
 */
class LottieCompositionListener implements m_2 {

    final ExLottieView lottieView;

    LottieCompositionListener(WelleVex2TemplateTextLayout textLayout, ExLottieView lottieView) {
        this.lottieView = lottieView;
    }

    @Override
    public void a(@Nullable f_2 composition) {
        lottieView.setComposition(composition);
        lottieView.setAutoplay(true);
        lottieView.q(true);
        lottieView.G();
    }
}
