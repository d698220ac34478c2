/*
 * Animator listener that sets its expanded view to GONE when the animation ends, so a finished
 * fade-out also removes the view from layout.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final ExpandedView view;
    HideAnimatorListener(ExpandedView view) {
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
    }
}
