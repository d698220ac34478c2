/*
 * Holds one camera frame and its geometry until an auto-rotate decision arrives. It then passes
 * them, with that Boolean, to LicenseScanStepDefaultHandler.calculateUserTipsClip. The frame and
 * rectangles are stored by reference, so changes the caller makes before the callback are seen by
 * the handler.
 */
package com.alrivik.feature.study.main.license.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.webkit.ValueCallback;

public final class ScanCropCallback implements ValueCallback {
    public final LicenseScanStepDefaultHandler handler;
    public final RectF scanRect;
    public final Rect cropRect;
    public final byte[] imageData;
    /**
     * Rotation of the frame as given by the caller, passed through unchanged.
     */
    public final int rotation;
    public final Rect previewRect;

    public ScanCropCallback(LicenseScanStepDefaultHandler handler,
                                        RectF scanRect,
                                        Rect cropRect,
                                        byte[] imageData,
                                        int rotation,
                                        Rect previewRect) {
        this.handler = handler;
        this.scanRect = scanRect;
        this.cropRect = cropRect;
        this.imageData = imageData;
        this.rotation = rotation;
        this.previewRect = previewRect;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // A null value is passed to the handler as null; a non-Boolean value throws
        // ClassCastException.
        Boolean shouldAutoRotate = (Boolean) o;
        LicenseScanStepDefaultHandler.calculateUserTipsClip(handler, scanRect, cropRect, imageData, rotation, previewRect, shouldAutoRotate);
    }
}
