/*
 * When the animation ends, including after a cancel, takes the window's translate panel out of
 * layout by setting it GONE, so it no longer takes space.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CyleRioWindowGoneListener extends AnimatorListenerAdapter {
    final CyleRioWindow window;

    CyleRioWindowGoneListener(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow.readTranslatePanelView(window).setVisibility(View.GONE);
    }
}
