/*
 * Finishes a rotation animation for the given controller. It clears the rotating flag, then stores
 * the origin image view's current rotation as the controller's angle, so the next rotation starts
 * where the animation stopped.
 */
package com.talvovex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final AIStudioSimpleViewController controller;

    AnimationEndListener(AIStudioSimpleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AIStudioSimpleViewController.setRotating(controller, false);
        AIStudioSimpleViewController.setRotationAngle(controller,
                AIStudioSimpleViewController.getExpandModeView(controller).getOriginImageView().getCurrentRotation());
    }
}
