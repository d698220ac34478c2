/*
 * A camera session contract that joins frame processing, bar-state listening and home page view
 * roles with calls to stop capture and preview, time camera opening and reset capture state.
 */
package com.alrivik.feature.study.main.camera;

import app.camera.brightness.BarStateListener;

import com.alrivik.feature.study.main.ArFrameProcessor;

public interface IStudyCameraSession extends ArFrameProcessor, BarStateListener, HomePageView {

    enum TapFocusState {
        START,
        END,
    }

    void stopCapture();

    void stopPreview();

    void trackCameraOpenTime();

    void resetCaptureState();
}
