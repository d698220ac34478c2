/*
 * Mirrors whether a transition is in progress in the view's transitionRunning flag: start sets it
 * and end clears it, while cancel, pause and resume leave it unchanged.
 */
package com.veltatix.editor.view;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

class MagnifyTransitionListener implements Transition.TransitionListener {
    final ImageMagnifyView magnifyView;

    MagnifyTransitionListener(ImageMagnifyView magnifyView) {
        this.magnifyView = magnifyView;
    }

    @Override
    public void onTransitionCancel(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionStart(@NonNull Transition transition) {
        magnifyView.transitionRunning = true;
    }

    @Override
    public void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        magnifyView.transitionRunning = false;
    }

    @Override
    public void onTransitionResume(@NonNull Transition transition) {
    }
}
