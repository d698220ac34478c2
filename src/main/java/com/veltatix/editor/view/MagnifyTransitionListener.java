package com.veltatix.editor.view;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

/**
 * Tracks whether a transition is running on the magnify view.
 */
class MagnifyTransitionListener implements Transition.d_2 {
    final ImageMagnifyView magnifyView;

    MagnifyTransitionListener(ImageMagnifyView magnifyView) {
        this.magnifyView = magnifyView;
    }

    @Override
    public void a(@NonNull Transition transition) {
    }

    @Override
    public void b(@NonNull Transition transition) {
        // Marks the transition as running.
        magnifyView.transitionRunning = true;
    }

    @Override
    public void c(@NonNull Transition transition) {
    }

    @Override
    public void d(@NonNull Transition transition) {
        // Marks the transition as finished.
        magnifyView.transitionRunning = false;
    }
}
