package com.alrivik.feature.study.edit.imgpreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Cancel and end both go to tryResetHighlight, so the container sees a finish call per
 * run whichever way the animation stops.
 */
class DecoderAnimationListener extends AnimatorListenerAdapter {
    final PaperImageRegionDecoderContainer container;

    DecoderAnimationListener(PaperImageRegionDecoderContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The adapter reports a cancel through onAnimationCancel and then onAnimationEnd, so
        // tryResetHighlight can be called twice for one cancelled run (the second finds nothing).
        PaperImageRegionDecoderContainer.tryResetHighlight(container);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PaperImageRegionDecoderContainer.tryResetHighlight(container);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        PaperImageRegionDecoderContainer.showHighlightView(container);
    }
}
