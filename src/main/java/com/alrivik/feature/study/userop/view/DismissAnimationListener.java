/*
 * Completes the dismissal of a NativeAutoCheckInDialog once its exit animation ends. It hides the
 * dialog, detaches it from its anchor view, and clears the shared dialog-showing flag.
 */
package com.alrivik.feature.study.userop.view;

import android.view.View;
import android.view.animation.Animation;

import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;

class DismissAnimationListener implements Animation.AnimationListener {

    final NativeAutoCheckInDialog dialog;

    DismissAnimationListener(NativeAutoCheckInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.setVisibility(View.GONE);
        // Failures while detaching are caught, so the showing flag below is cleared even when
        // removal throws.
        try {
            NativeAutoCheckInDialog.getAnchorView(dialog).removeView(dialog);
        } catch (Throwable e) {
            e.toString();
        }
        MeltaBexUserStatusHelper.clearDialogShowing();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
