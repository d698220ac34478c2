/*
 * Applies each animated zoom frame to the controller's CameraX camera. Frames are skipped while
 * the controller is null. Any error, such as a non-float animated value or a controller of another
 * type, is swallowed, so one bad frame neither stops the animation nor reaches the animator.
 */
package com.alrivik.feature.study.main.camera.base;

import android.animation.ValueAnimator;

import com.bririlin.quamera.camerax.CameraXController;

import com.alrivik.feature.study.main.camera.CameraController;

public final class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final StudyCameraController owner;

    public ZoomAnimationListener(StudyCameraController studyCameraController) {
        this.owner = studyCameraController;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {

        StudyCameraController studyCameraController = this.owner;
        studyCameraController.getClass();
        try {
            float floatValue = (Float) valueAnimator.getAnimatedValue();

            CameraController cameraController = studyCameraController.cameraController;
            if (cameraController != null) {
                ((CameraXController) cameraController).setZoomRatio(floatValue);
            }
        } catch (Throwable ignored) {
        }
    }
}
