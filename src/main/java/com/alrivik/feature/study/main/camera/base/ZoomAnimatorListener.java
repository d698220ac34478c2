/*
 * Finishes the future of an animated zoom. When the animation ends, it sets the target ratio once
 * more and completes the future only after the camera reports that call done, on the main thread.
 * When it is cancelled, or there is no controller, it completes at once; completing with null
 * signals success.
 */
package com.alrivik.feature.study.main.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.quamera.camerax.CameraXController;

import com.alrivik.feature.study.main.camera.CameraController;
import app.support.MainThreadExecutor;

class ZoomAnimatorListener extends AnimatorListenerAdapter {
    final StudyCameraController owner;
    final CallbackToFutureAdapter.Completer completer;
    final float zoomValue;

    ZoomAnimatorListener(StudyCameraController studyCameraController, CallbackToFutureAdapter.Completer completer, float zoomValue) {
        this.owner = studyCameraController;
        this.completer = completer;
        this.zoomValue = zoomValue;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android's Animator.cancel() calls onAnimationCancel and then onAnimationEnd. A cancelled
        // zoom therefore still applies the target ratio below, while its future has already
        // completed here, so the later set has no effect.
        this.completer.set(null);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        StudyCameraController studyCameraController = this.owner;

        CameraController cameraController = studyCameraController.cameraController;
        CallbackToFutureAdapter.Completer futureCompleter = this.completer;
        if (cameraController != null) {
            float zoom = this.zoomValue;

            ((CameraXController) cameraController).setZoomRatio(zoom).addListener(new FutureCompleteTask(futureCompleter), MainThreadExecutor.getInstance());
        } else {
            futureCompleter.set(null);
        }
    }
}
