/*
 * Slides the held dialog's content up out of sight over 300 ms and dismisses the dialog when the
 * slide ends.
 */
package com.talvovex.publish;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideOutDismissRunnable implements Runnable {
    public final SharePreviewDialog dialog;

    public SlideOutDismissRunnable(SharePreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        SharePreviewDialog dialog = this.dialog;
        // Type 1 is relative to self: x stays at 0 while y goes from 0 to -1, one full content
        // height upward.
        Animation transAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
        transAnimation.setDuration(300L);
        transAnimation.setAnimationListener(new DismissOnAnimationEndListener(dialog));
        View contentView = dialog.findViewById(android.R.id.content);
        // Without a content view no animation starts, so this runnable never dismisses the dialog.
        if (contentView != null) {
            contentView.startAnimation(transAnimation);
        }
    }
}
