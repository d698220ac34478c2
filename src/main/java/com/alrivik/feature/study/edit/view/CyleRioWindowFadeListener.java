/*
 * On end, which Android also delivers after a cancel, makes the level-2 bottom panel invisible and
 * clears the switch-to-filter running flag; cancel clears the flag first.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CyleRioWindowFadeListener extends AnimatorListenerAdapter {
    final CyleRioWindow window;

    CyleRioWindowFadeListener(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CyleRioWindow.writeSwitchToFilterAnimRunning(window, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow cyleRioWindow = window;
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        CyleRioWindow.readLevel2BottomPanel(cyleRioWindow).setVisibility(View.INVISIBLE);
        CyleRioWindow.writeSwitchToFilterAnimRunning(cyleRioWindow, false);
    }
}
