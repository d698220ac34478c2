/*
 * Animator listener for PhotoMaskView that removes the head and body mask images when the
 * animation ends or is canceled.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PhotoMaskAnimListener  extends AnimatorListenerAdapter {
    final PhotoMaskView view;

    PhotoMaskAnimListener(PhotoMaskView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cleared here as well, so the masks disappear as soon as a cancel is reported.
        PhotoMaskView callingView = this.view;
        PhotoMaskView.getHeadMaskView(callingView).setImageDrawable(null);
        PhotoMaskView.getBodyMaskView(callingView).setImageDrawable(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PhotoMaskView callingView = this.view;
        PhotoMaskView.getHeadMaskView(callingView).setImageDrawable(null);
        PhotoMaskView.getBodyMaskView(callingView).setImageDrawable(null);
    }
}
