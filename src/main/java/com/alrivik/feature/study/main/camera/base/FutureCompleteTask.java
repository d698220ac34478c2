/*
 * Completes the future with null. ZoomAnimatorListener runs it once the camera has applied the
 * final zoom ratio.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FutureCompleteTask implements Runnable {
    public final CallbackToFutureAdapter.Completer completer;

    public FutureCompleteTask(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public final void run() {
        this.completer.set(null);
    }
}
