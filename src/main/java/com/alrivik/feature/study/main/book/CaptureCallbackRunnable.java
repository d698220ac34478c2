/*
 * Carries one finished capture to ScanBookTabManager.onCaptureSuccess; ScanCaptureCallback posts
 * it through ThreadManager after the JPEG file is written.
 */
package com.alrivik.feature.study.main.book;

import app.capture.CaptureItem;
import camera.frame.CameraFrame;

import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public final class CaptureCallbackRunnable implements Runnable {

    public final ScanCaptureCallback callback;
    public final CaptureItem page;
    /**
     * Holds the elapsed milliseconds since capture start that ScanCaptureCallback computes, not a
     * start timestamp.
     */
    public final long startTime;
    public final RegionRequest captureConfig;
    public final CameraFrame frameInfo;
    public final CAPTURE_MODE captureMode;
    /**
     * Raw rotation from the callback, not the normalized degree stored on the page; may be null.
     */
    public final Integer rotation;

    public CaptureCallbackRunnable(ScanCaptureCallback callback, CaptureItem page, long startTime, RegionRequest captureConfig, CameraFrame frameInfo, CAPTURE_MODE captureMode, Integer rotation) {
        this.callback = callback;
        this.page = page;
        this.startTime = startTime;
        this.captureConfig = captureConfig;
        this.frameInfo = frameInfo;
        this.captureMode = captureMode;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        // A null rotation is passed on as 0; frameInfo is used only for its source.
        ScanBookTabManager.onCaptureSuccess(callback.manager, page, startTime, captureConfig, frameInfo.getSource(), captureMode, rotation != null ? rotation : 0);
    }
}
