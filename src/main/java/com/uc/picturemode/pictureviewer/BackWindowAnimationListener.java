package com.uc.picturemode.pictureviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to a new window's slide-in; the window two levels down (hidden before the slide) stays
 * hidden once it ends, so only the new window and the one under it can show.
 */
class BackWindowAnimationListener implements Animation.AnimationListener {

    final Object owner;
    final View backWindow;

    BackWindowAnimationListener(Object owner, View backWindow) {
        this.owner = owner;
        this.backWindow = backWindow;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (backWindow != null) {
            backWindow.setVisibility(View.INVISIBLE);
        }
    }
}
