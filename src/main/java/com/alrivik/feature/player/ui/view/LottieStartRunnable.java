package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieComposition;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import sidebar.ResourceKeyProvider;

/**
 * Posted by SideBarLottieLoadListener once a side bar icon's composition has loaded: shows it in
 * the view and starts it.
 */
final class LottieStartRunnable implements Runnable {
    final LottieAnimationViewEx view;
    final ResourceKeyProvider item;
    final LottieComposition composition;

    LottieStartRunnable(LottieAnimationViewEx view, ResourceKeyProvider item, LottieComposition composition) {
        this.view = view;
        this.item = item;
        this.composition = composition;
    }

    @Override
    public void run() {
        view.setComposition(composition);
        view.playAnimation();
    }
}
