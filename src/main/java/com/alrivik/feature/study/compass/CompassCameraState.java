/*
 * Observable camera state shared by the window presenter and the camera controller. Its defaults
 * are the front camera, flash off, zero preview insets and "hd" capture mode, with no detect
 * config until initDetector sets one.
 */
package com.alrivik.feature.study.compass;

import android.graphics.Rect;

import androidx.lifecycle.MutableLiveData;

import app.detect.DetectConfig;

public class CompassCameraState {

    private final MutableLiveData<Boolean> flashOn = new MutableLiveData<>(false);
    private final MutableLiveData<DetectConfig> detectConfig = new MutableLiveData<>();
    private final MutableLiveData<Boolean> frontCamera = new MutableLiveData<>(true);
    /**
     * The rect holds dp insets from the screen edges, not coordinates; the controller subtracts
     * them from the screen size.
     */
    private final MutableLiveData<Rect> previewRect = new MutableLiveData<>(new Rect(0, 0, 0, 0));

    private final MutableLiveData<String> captureMode = new MutableLiveData<>("hd");

    public MutableLiveData<Rect> getPreviewRect() {
        return previewRect;
    }

    public MutableLiveData<String> getCaptureMode() {
        return captureMode;
    }

    public MutableLiveData<DetectConfig> getResult() {
        return detectConfig;
    }

    public MutableLiveData<Boolean> getFlashOn() {
        return flashOn;
    }

    public MutableLiveData<Boolean> getFrontCamera() {
        return frontCamera;
    }

}
