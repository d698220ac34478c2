/*
 * Plays one frame of the reset animation on a UniversalPreviewImageView. Each update applies the
 * animated zoom around the view's stored focus point. It then slides the image offset from the
 * reset start point toward zero and redraws.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.animation.ValueAnimator;

import gesture.ImageTransform;

class PreviewFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final UniversalPreviewImageView previewView;

    PreviewFadeUpdateListener(UniversalPreviewImageView view) {
        this.previewView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float zoom = (float) animation.getAnimatedValue();
        float p = animation.getAnimatedFraction();
        UniversalPreviewImageView.applyZoom(this.previewView,
                zoom,
                UniversalPreviewImageView.getFocusX(this.previewView),
                UniversalPreviewImageView.getFocusY(this.previewView));
        ImageTransform imageTransform = UniversalPreviewImageView.getImageTransform(this.previewView);
        float startX = UniversalPreviewImageView.getResetStartX(this.previewView);
        float startY = UniversalPreviewImageView.getResetStartY(this.previewView);
        // The offset follows the animated fraction, not the zoom value. With startX 200 and p 0.25
        // the offset is 150, and at p 1 it reaches 0.
        imageTransform.offsetX = startX * (1f - p);
        UniversalPreviewImageView.getImageTransform(this.previewView).offsetY = startY * (1f - p);
        this.previewView.invalidate();
    }
}
