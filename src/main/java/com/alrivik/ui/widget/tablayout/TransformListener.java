package com.alrivik.ui.widget.tablayout;

import android.view.animation.Animation;

/**
 * Animation listener helpers for the tab widgets and views that animate in and out.
 */
public final class TransformListener {

    private TransformListener() {
    }

    /** An animation listener whose callbacks do nothing; subclasses override the ones they need. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
