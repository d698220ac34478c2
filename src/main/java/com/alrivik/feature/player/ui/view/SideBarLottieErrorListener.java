/*
 * Reacts to a failed Lottie load by queuing a SideBarLottieImageTask through ThreadManager.r. That
 * task sets a static drawable on the view in place of the animation.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import sidebar.ResourceKeyProvider;

public final class SideBarLottieErrorListener implements LottieListener {
    public final ResourceKeyProvider callback;
    public final LottieAnimationViewEx view;

    public SideBarLottieErrorListener(LottieAnimationViewEx lottieAnimationViewEx, ResourceKeyProvider resourceKeyProvider) {
        this.view = lottieAnimationViewEx;
        this.callback = resourceKeyProvider;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast throws ClassCastException if the result is not a Throwable. The error itself is
        // never inspected.
        Throwable error = (Throwable) obj;
        int i = SideBarView.ZERO_INDEX;
        ThreadManager.r(2, new SideBarLottieImageTask(this.view, this.callback));
    }
}
