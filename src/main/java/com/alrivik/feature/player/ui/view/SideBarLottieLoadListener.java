/*
 * Receives the loaded composition and queues a LottieStartRunnable through ThreadManager.r,
 * carrying the view, key provider and composition. This is the same scheduling path the error
 * listener uses for its fallback.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import sidebar.ResourceKeyProvider;

public final class SideBarLottieLoadListener implements LottieListener {
    public final ResourceKeyProvider callback;
    public final LottieAnimationViewEx view;

    public SideBarLottieLoadListener(LottieAnimationViewEx lottieAnimationViewEx, ResourceKeyProvider resourceKeyProvider) {
        this.view = lottieAnimationViewEx;
        this.callback = resourceKeyProvider;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast throws ClassCastException if the result is not a LottieComposition.
        LottieComposition composition = (LottieComposition) obj;
        int i = SideBarView.ZERO_INDEX;
        ThreadManager.r(2, new LottieStartRunnable(this.view, this.callback, composition));
    }
}
