package com.alrivik.feature.study.edit.view;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Composition listener that remembers the loading view it belongs to, so the runnable it posts
 * can reach that view's animation.
 */
abstract class CameraLoadingViewHolder implements LottieListener<LottieComposition> {
    final CameraLoadingView owner;

    CameraLoadingViewHolder(CameraLoadingView owner) {
        this.owner = owner;
    }
}
