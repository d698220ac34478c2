/*
 * Ends a move of the image on a UniversalPreviewImageView. If the view is flagged as moved when
 * its animation ends, the flag is cleared and the view's crop-notify runnable is scheduled one
 * second later. The crop-finish listener, if one is set, is then told to stop.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PreviewAnimationEndListener extends AnimatorListenerAdapter {

    final UniversalPreviewImageView previewView;

    PreviewAnimationEndListener(UniversalPreviewImageView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (UniversalPreviewImageView.isMoved(this.previewView)) {
            // The flag is cleared first, so a later animation end that comes before the next move
            // schedules nothing.
            UniversalPreviewImageView.setMoved(this.previewView, false);
            this.previewView.postDelayed(UniversalPreviewImageView.getNotifyCropRunnable(this.previewView), 1000);
            if (UniversalPreviewImageView.getCropFinishListener(this.previewView) != null) {
                UniversalPreviewImageView.getCropFinishListener(this.previewView).onStop();
            }
        }
    }
}
