/*
 * Moves the image on each frame of an animation. The animated value is written straight into the
 * transform's horizontal offset. The vertical offset is interpolated between the view's stored
 * start and target Y by the animated fraction, and then the view redraws.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.animation.ValueAnimator;

class PreviewSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final UniversalPreviewImageView previewView;

    PreviewSizeUpdateListener(UniversalPreviewImageView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float zoom = (float) animation.getAnimatedValue();
        float p = animation.getAnimatedFraction();
        UniversalPreviewImageView.getImageTransform(this.previewView).offsetX = zoom;
        // Linear blend: with start Y 0, target Y 80 and fraction 0.5, offsetY is 40.
        UniversalPreviewImageView.getImageTransform(this.previewView).offsetY =
                UniversalPreviewImageView.getAnimStartY(this.previewView)
                        + (UniversalPreviewImageView.getAnimTargetY(this.previewView) - UniversalPreviewImageView.getAnimStartY(this.previewView)) * p;
        this.previewView.invalidate();

    }
}
