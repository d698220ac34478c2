/*
 * When the animation ends, which also follows a cancel, hides the window's filter select view with
 * INVISIBLE, so it keeps its layout space.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CyleRioWindowHideListener extends AnimatorListenerAdapter {
    final CyleRioWindow window;

    CyleRioWindowHideListener(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow.readFilterSelectView(window).setVisibility(View.INVISIBLE);
    }
}
