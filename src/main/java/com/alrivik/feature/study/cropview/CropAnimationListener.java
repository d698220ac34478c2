/*
 * Animates a crop image view from a start rotation and scale toward end values. It applies the
 * interpolated values to the view each frame and redoes its layout on completion. The view is
 * flagged as rotating from start until finish.
 */
package com.alrivik.feature.study.cropview;

import animation.AnimatorCallback;

class CropAnimationListener implements AnimatorCallback {
    final CropImageView view;
    /**
     * Each delta is the end value minus the start value, so a fraction of 1 reaches the end.
     */
    final float startRotation, deltaRotation, startScale,
            deltaScale, endRotation, endScale;

    CropAnimationListener(CropImageView cropImageView, float startRotation, float deltaRotation,
                                 float startScale, float deltaScale, float endRotation, float endScale) {
        this.view = cropImageView;
        this.startRotation = startRotation;
        this.deltaRotation = deltaRotation;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
        this.endRotation = endRotation;
        this.endScale = endScale;
    }

    @Override
    public void onStarted() {
        CropImageView.setRotating(this.view, true);
    }

    @Override
    public void onUpdated(float fraction) {
        // Linear interpolation. For example, start 0, delta 90 and fraction 0.5 give an angle of
        // 45.
        CropImageView.setAngle(this.view, this.startRotation + (fraction * this.deltaRotation));
        CropImageView.setScale(this.view, this.startScale + (fraction * this.deltaScale));
        // The matrix must be rebuilt from the new angle and scale before redrawing.
        CropImageView.applyMatrix(this.view);
        this.view.invalidate();
    }

    @Override
    public void onFinished() {
        CropImageView.setRotating(this.view, false);
        // The angle is kept within one turn, so an end rotation of 450 is stored as 90.
        CropImageView.setAngle(this.view, this.endRotation % 360.0f);
        CropImageView.setScale(this.view, this.endScale);
        // Clearing the initial frame lets setupLayout fit the image to the current view size, with
        // the final angle and scale in place.
        CropImageView.setInitialFrame(this.view, null);
        CropImageView cropImageView = this.view;
        CropImageView.setupLayout(cropImageView, CropImageView.getViewWidth(cropImageView),
                CropImageView.getViewHeight(this.view));
    }
}
