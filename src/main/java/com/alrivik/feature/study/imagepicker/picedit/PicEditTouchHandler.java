/*
 * Reacts to index selection on the picker window's drag layer; position and threshold callbacks do
 * nothing. Index 0 or 1 clears the selected state of the arrow and pop content, and resumes the
 * Lottie animation only if this handler paused it. Any other index sets both selected and pauses a
 * running animation, recording that in popExpanded through the window's static accessors.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.melrilio.MelriLioTouchHandler;

import animation.PosterLottieHolder;

class PicEditTouchHandler implements MelriLioTouchHandler.ThresholdListener {
    final PicEditImagePickerWindow picEditImagePickerWindow;

    PicEditTouchHandler(PicEditImagePickerWindow picEditImagePickerWindow) {
        this.picEditImagePickerWindow = picEditImagePickerWindow;
    }

    @Override
    public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float offset, int fromIndex, int toIndex, boolean byUser) {
    }

    @Override
    public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int index) {
    }

    @Override
    public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float offset, int index) {
        PicEditImagePickerWindow picEditImagePickerWindow = this.picEditImagePickerWindow;
        // 0 and 1 are treated as collapsed. Only an animation recorded as paused by this handler
        // is resumed, and the flag is cleared first.
        if (index == 0 || index == 1) {
            picEditImagePickerWindow.arrowIcon.setSelected(false);
            picEditImagePickerWindow.popContentLayout.setSelected(false);
            if (PicEditImagePickerWindow.getLottieWrapper(picEditImagePickerWindow) != null
                    && PicEditImagePickerWindow.isPopExpanded(picEditImagePickerWindow)) {
                PicEditImagePickerWindow.setPopExpanded(picEditImagePickerWindow, false);
                PicEditImagePickerWindow.getLottieWrapper(picEditImagePickerWindow).getAnimationView().resumeAnimation();
            }
        } else {
            picEditImagePickerWindow.popContentLayout.setSelected(true);
            picEditImagePickerWindow.arrowIcon.setSelected(true);
            if (PicEditImagePickerWindow.getLottieWrapper(picEditImagePickerWindow) != null) {
                PosterLottieHolder lottieHolder = PicEditImagePickerWindow.getLottieWrapper(picEditImagePickerWindow);
                LottieAnimationView animationView = lottieHolder.getAnimationView();
                // Only a playing animation is paused and flagged, so a later collapse never starts
                // one that was not running when the layer expanded.
                if (animationView.isAnimating()) {
                    animationView.pauseAnimation();
                    PicEditImagePickerWindow.setPopExpanded(picEditImagePickerWindow, true);
                }
            }
        }
    }
}
