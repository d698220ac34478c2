/*
 * Forwards the start and end of an Android animator to an optional AnimationListener, so pop-menu
 * animations can report their progress to a caller.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.animation.AnimationListener;

class PopMenuAnimatorListener extends AnimatorListenerAdapter {
    final AnimationListener callback;

    PopMenuAnimatorListener(OCRPopMenu popMenu, AnimationListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null callback is allowed; the event is then simply dropped.
        if (callback != null) {
            callback.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (callback != null) {
            callback.onAnimationStart(animation);
        }
    }
}
