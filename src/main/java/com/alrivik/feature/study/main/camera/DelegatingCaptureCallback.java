/*
 * Base FrameCallback that forwards every callback to a wrapped delegate, so subclasses override
 * only the events they care about and call super to keep the delegate informed.
 */
package com.alrivik.feature.study.main.camera;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

public abstract class DelegatingCaptureCallback extends FrameCallback {
    private final FrameCallback delegate;
    public DelegatingCaptureCallback(@NonNull FrameCallback callback) {
        delegate = callback;
    }

    /**
     * Marked CallSuper, like onError, because an override that skips super stops the delegate from
     * seeing the change.
     */
    @CallSuper
    @Override
    public void onActiveChanged(boolean active) {
        delegate.onActiveChanged(active);
    }

    @Override
    public void onOpened() {
        delegate.onOpened();
    }

    @Override
    public void onClosed() {
        delegate.onClosed();
    }

    @CallSuper
    @Override
    public void onError(@NonNull Exception e) {
        delegate.onError(e);
    }

    @Override
    public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
        delegate.onFrame(frame, data);
    }

}
