/*
 * Reacts to a MelriLioTouchHandler settling on a threshold by updating a CameraFilePickerWindow.
 * Indices 0 and 1 clear the selected state of the arrow and title bar and play the Lottie
 * animation. Any other index sets that state and pauses the animation if it is running. The
 * position and threshold-reached callbacks do nothing.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.melrilio.MelriLioTouchHandler;

class CameraFilePickerTouchListener implements MelriLioTouchHandler.ThresholdListener {

    /**
     * The window whose arrow, title bar and optional Lottie wrapper are read through
     * CameraFilePickerWindow's static accessors on each selection.
     */
    final CameraFilePickerWindow window;

    CameraFilePickerTouchListener(CameraFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float positionInPx, int thresholdIdx, int nextThresholdIdx,
                                  boolean draggingTitleBar) {

    }

    @Override
    public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float positionInPx, int thresholdIdx) {
        CameraFilePickerWindow window = this.window;
        if (thresholdIdx == 0 || thresholdIdx == 1) {
            CameraFilePickerWindow.arrowOf(window).setSelected(false);
            CameraFilePickerWindow.titleBarOf(window).setSelected(false);
            // The Lottie wrapper may be absent, so both branches check it before reaching the
            // view.
            if (CameraFilePickerWindow.lottieWrapperOf(window) != null) {
                CameraFilePickerWindow.lottieWrapperOf(window).getLottieView().playAnimation();
            }
        } else {
            CameraFilePickerWindow.titleBarOf(window).setSelected(true);
            CameraFilePickerWindow.arrowOf(window).setSelected(true);
            if (CameraFilePickerWindow.lottieWrapperOf(window) != null) {
                LottieAnimationView lottieView = CameraFilePickerWindow.lottieWrapperOf(window).getLottieView();
                if (lottieView.isAnimating()) {
                    lottieView.pauseAnimation();
                }
            }
        }
    }

    @Override
    public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int thresholdIdx) {
    }
}
