package com.bririlin.quamera.camerax;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.main.camera.CameraController;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import camera.MeteringPoint;
import camera.frame.FrameCallback;
import camera.info.CameraInfoProvider;
import camera.info.MeteringResult;
import ui.ZoomState;

/**
 * Camera operations of a CameraX backed controller: torch, flash, zoom, focus and the use-case
 * configurations bound to the camera.
 */
public interface CameraXController extends CameraController {
    ListenableFuture<Void> enableTorch(boolean enable);

    void setFlashMode(int flashMode);

    ListenableFuture<Void> setZoomRatio(float zoomRatio);

    @Nullable
    LiveData<ZoomState> getZoomState();

    /** The torch state stream: 0 off, 1 on (the camera control's "zoom stream" reads it so). */
    LiveData<Integer> getZoomStream();

    LiveData<CameraInfoProvider> getCameraInfo();

    void updateCaptureConfig(Object captureConfig);

    void updateSessionConfig(Object sessionConfig);

    void applyConfig(Object cameraConfig);

    void bindImageAnalysis(Object analysisConfig);

    void detachPreview();

    void restart(boolean highQuality, Executor executor, FrameCallback callback);

    ListenableFuture<MeteringResult> startFocusAndMetering(MeteringPoint point, long autoCancelDuration);
}
