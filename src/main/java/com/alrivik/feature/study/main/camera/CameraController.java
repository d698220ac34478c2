/*
 * Contract for a camera's preview and zoom control: setZoom returns a future for the change, and
 * the zoom-state LiveData may be null.
 */
package com.alrivik.feature.study.main.camera;

import android.util.Size;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

import ui.ZoomState;

public interface CameraController {
    Size getPreviewSize();

    ListenableFuture<Void> setZoom(float zoom, boolean isAnimate);

    @Nullable
    LiveData<ZoomState> getCameraState();

    float getCurrentZoom();
}
