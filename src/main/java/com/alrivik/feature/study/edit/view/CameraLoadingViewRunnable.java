/*
 * Applies a loaded composition to the owning CameraLoadingView's animation view and starts it
 * playing.
 */
package com.alrivik.feature.study.edit.view;

import com.airbnb.lottie.LottieComposition;

public final class CameraLoadingViewRunnable implements Runnable {
    public final CameraLoadingViewHolder holder;
    public final LottieComposition composition;

    public CameraLoadingViewRunnable(CameraLoadingViewHolder holder, LottieComposition composition) {
        this.holder = holder;
        this.composition = composition;
    }

    @Override
    public final void run() {
        // The owner is read when the task runs, not when it is built, so it reflects the holder's
        // value at that moment.
        CameraLoadingView cameraLoadingView = holder.owner;
        CameraLoadingView.getLottieView(cameraLoadingView).setComposition(composition);
        CameraLoadingView.getLottieView(cameraLoadingView).playAnimation();
    }
}
