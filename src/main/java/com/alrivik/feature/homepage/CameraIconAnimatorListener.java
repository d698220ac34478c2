/*
 * Restores the camera icon when its Lottie shake ends or is cancelled, then resets the manager's
 * animation state so another shake can start. Start and repeat events are ignored.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

class CameraIconAnimatorListener implements Animator.AnimatorListener {

    final CameraBubbleManager manager;

    final ImageView iconView;

    CameraIconAnimatorListener(CameraBubbleManager manager, ImageView iconView) {
        this.manager = manager;
        this.iconView = iconView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The icon is made visible again because the Lottie listener hid it when playback began.
        iconView.setVisibility(View.VISIBLE);
        CameraBubbleManager.resetIconAnimation(manager);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        iconView.setVisibility(View.VISIBLE);
        CameraBubbleManager.resetIconAnimation(manager);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
