/*
 * Stops the tap-to-focus animation on the controller's preview view. It throws
 * NullPointerException if previewView is null.
 */
package com.alrivik.feature.study.main.camera.base;

public final class PreviewRefreshTask implements Runnable {
    public final StudyCameraController owner;

    public PreviewRefreshTask(StudyCameraController studyCameraController) {
        this.owner = studyCameraController;
    }

    @Override
    public final void run() {
        this.owner.previewView.stopTapToFocusAnimation();
    }
}
