/*
 * Animator listener for the edit panel's dismissal: when the mask view's fade-out ends, it removes
 * that mask from the window manager's overlay layer, reaching both through the presenter's static
 * accessors.
 */
package com.alrivik.feature.navigation.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeOutListener extends AnimatorListenerAdapter {
    private final NaviEditPanelPresenter presenter;

    FadeOutListener(NaviEditPanelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        NaviEditPanelPresenter.getWindowManager(presenter).removeOverlayView(NaviEditPanelPresenter.getMaskView(presenter));
    }
}
