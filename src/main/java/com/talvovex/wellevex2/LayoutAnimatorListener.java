/*
 * Animator listener that holds a target side margin, bottom margin and tab bar alpha, and applies
 * them to the panel view when the animation ends.
 */
package com.talvovex.wellevex2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LayoutAnimatorListener extends AnimatorListenerAdapter {

    final WelleVex2PanelView panelView;
    final float tabBarAlpha;
    final int marginB;
    final int marginLR;

    LayoutAnimatorListener(WelleVex2PanelView panelView, int marginLR, int marginB, float tabBarAlpha) {
        this.panelView = panelView;
        this.marginLR = marginLR;
        this.marginB = marginB;
        this.tabBarAlpha = tabBarAlpha;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This puts the exact target values in place, whatever the last animation frame produced.
        // It is also called directly with a null animator when no animation runs.
        WelleVex2PanelView.applyLayout(this.panelView, this.marginLR, this.marginB, this.tabBarAlpha);
    }
}
