/*
 * Handles the end of an animation on a UniversalPreviewImageView in the same way as the other end
 * listener. Only when the view is flagged as moved does it clear the flag and schedule the
 * crop-notify runnable one second out. It then calls onStop on the crop-finish listener, if there
 * is one.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PreviewRestoreAnimationListener extends AnimatorListenerAdapter {

    final UniversalPreviewImageView previewView;

    PreviewRestoreAnimationListener(UniversalPreviewImageView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (UniversalPreviewImageView.isMoved(this.previewView)) {
            // Clearing the flag before posting keeps a repeated end callback from queuing the
            // runnable a second time.
            UniversalPreviewImageView.setMoved(this.previewView, false);
            this.previewView.postDelayed(UniversalPreviewImageView.getNotifyCropRunnable(this.previewView), 1000);
            if (UniversalPreviewImageView.getCropFinishListener(this.previewView) != null) {
                UniversalPreviewImageView.getCropFinishListener(this.previewView).onStop();
            }
        }
    }
}
