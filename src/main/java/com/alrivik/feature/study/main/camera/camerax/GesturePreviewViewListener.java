package com.alrivik.feature.study.main.camera.camerax;

import com.google.common.util.concurrent.ListenableFuture;

import camera.info.MeteringResult;

/**
 * Callbacks from the gesture preview view, always delivered with the clamped zoom ratio.
 */
public interface GesturePreviewViewListener {

    enum ZoomTrigger {
        ZOOM_BAR, SCALE_GESTURE
    }

    /**
     * callback on tap to focus on preview view
     *
     * @param focusCenterX x position of the tap on the preview view
     * @param focusCenterY y position of the tap on the preview view
     * @param meteringFuture metering result
     */
    void onTapToFocus(float focusCenterX, float focusCenterY, ListenableFuture<MeteringResult> meteringFuture);

    /**
     * callback when zoom changed with zoom bar or gesture
     *
     * @param zoomKeepingRatio applied zoom ratio
     * @param trigger zoom trigger
     */
    void onZoomChanged(float zoomKeepingRatio, ZoomTrigger trigger);

    /**
     * callback when zoom changed with zoom bar or gesture is finished
     *
     * @param zoomKeepingRatio applied zoom ratio
     * @param trigger zoom trigger
     */
    void onZoomFinished(float zoomKeepingRatio, ZoomTrigger trigger);
}
