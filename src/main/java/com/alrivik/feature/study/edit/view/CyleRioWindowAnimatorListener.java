/*
 * Resets the window's level-2 switch animation running flag to false once the animation is
 * cancelled or ends; since Android calls onAnimationEnd after a cancel too, a cancel writes it
 * twice.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CyleRioWindowAnimatorListener extends AnimatorListenerAdapter {
    final CyleRioWindow window;

    CyleRioWindowAnimatorListener(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CyleRioWindow.writeSwitchToLevel2AnimRunning(window, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow.writeSwitchToLevel2AnimRunning(window, false);
    }
}
