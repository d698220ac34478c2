package com.bririlin.skcamera.render;

/**
 * Listeners of the camera frame renderer.
 */
public final class FrameListeners {

    private FrameListeners() {
    }

    /** Told each time the camera delivers a new preview frame. */
    public interface FrameAvailableListener {
        void onFrameAvailable();
    }
}
