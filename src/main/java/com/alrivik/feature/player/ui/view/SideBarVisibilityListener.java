/*
 * Ties a Lottie view's playback to that view's own visibility, so the animation does not keep
 * running while the view is not shown. The only state is that view.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public final class SideBarVisibilityListener implements LottieAnimationViewEx.VisibilityChangeListener {
    public final LottieAnimationViewEx view;

    public SideBarVisibilityListener(LottieAnimationViewEx lottieAnimationViewEx) {
        this.view = lottieAnimationViewEx;
    }

    /**
     * Visibility 0 is View.VISIBLE; the animation plays when shown and pauses otherwise.
     */
    @Override
    public final void onVisibilityChanged(int visibility) {
        int i = SideBarView.ZERO_INDEX;
        LottieAnimationView lottieAnimationView = this.view;
        if (visibility == 0) {
            lottieAnimationView.playAnimation();
        } else {
            // Any value other than 0, including INVISIBLE and GONE, pauses the animation.
            lottieAnimationView.pauseAnimation();
        }
    }
}
