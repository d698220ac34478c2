/*
 * Looks up a drawable by the key the provider returns and sets it on the Lottie view.
 * SideBarLottieErrorListener queues this task as the fallback when an animation fails to load.
 */
package com.alrivik.feature.player.ui.view;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import sidebar.ResourceKeyProvider;

public final class SideBarLottieImageTask implements Runnable {
    public final ResourceKeyProvider callback;
    public final LottieAnimationViewEx view;

    public SideBarLottieImageTask(LottieAnimationViewEx lottieAnimationViewEx, ResourceKeyProvider resourceKeyProvider) {
        this.view = lottieAnimationViewEx;
        this.callback = resourceKeyProvider;
    }

    @Override
    public final void run() {
        int i = SideBarView.ZERO_INDEX;
        // The key is read when the task runs, not when it is built, so a change to the key in
        // between is picked up.
        Drawable drawable = ResourceUtil.getDrawable(this.callback.getResourceKey());
        this.view.setImageDrawable(drawable);
    }
}
