/*
 * Switches clip-rect drawing off on the credit view's rolling text while an animation runs, then
 * switches it back on and redraws when the animation ends.
 */
package com.talvovex.home.credit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

class ASHomeCreditViewAnimatorListener extends AnimatorListenerAdapter {
    final ASHomeCreditView homeCreditView;

    ASHomeCreditViewAnimatorListener(ASHomeCreditView pos) {
        this.homeCreditView = pos;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        ASHomeCreditView.getRollingText(this.homeCreditView).setEnableClipRect(true);
        ASHomeCreditView homeCreditView = this.homeCreditView;
        // The redraw makes the restored clipping show at once instead of on the next unrelated
        // invalidation.
        ASHomeCreditView.getRollingText(homeCreditView).invalidate();
    }


    @Override
    public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
        ASHomeCreditView.getRollingText(this.homeCreditView).setEnableClipRect(false);
    }
}
