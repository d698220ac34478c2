/*
 * Resolver for CallbackToFutureAdapter that starts an animated zoom to zoomValue. It hands the
 * completer on, so the future completes when the animation ends or is cancelled; the null return
 * is the optional debug tag.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FutureResolver implements CallbackToFutureAdapter.Resolver {
    public final float zoomValue;

    public final StudyCameraController owner;

    public FutureResolver(StudyCameraController studyCameraController, float zoomValue) {
        this.owner = studyCameraController;
        this.zoomValue = zoomValue;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        StudyCameraController.animateZoom(this.owner, this.zoomValue, completer);
        return null;
    }
}
