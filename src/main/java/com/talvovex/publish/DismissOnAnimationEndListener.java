/*
 * Dismisses the held share preview dialog when the animation it listens to ends.
 * SlideOutDismissRunnable attaches it to its slide, so the dialog closes only after that slide
 * finishes.
 */
package com.talvovex.publish;

import android.view.animation.Animation;

public final class DismissOnAnimationEndListener implements Animation.AnimationListener {
    final SharePreviewDialog dialog;

    DismissOnAnimationEndListener(SharePreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.dialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
