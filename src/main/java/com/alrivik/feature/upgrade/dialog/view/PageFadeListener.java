/*
 * Finishes the page's 200ms fade-out. When the fade ends it resets the content layout to full
 * opacity and runs the deferred update, so the new content fades in from a visible container.
 */
package com.alrivik.feature.upgrade.dialog.view;

import android.view.animation.Animation;

class PageFadeListener implements Animation.AnimationListener {
    final UpgradePage page;
    final Runnable runnable;

    PageFadeListener(UpgradePage page, Runnable runnable) {
        this.page = page;
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        UpgradePage.getContentLayout(page).setAlpha(1);
        runnable.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
