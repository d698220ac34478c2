package com.bririlin.skcamera.core.preview;

import android.util.Size;

/**
 * Forwards a surface result to the current renderer and then updates the view's transform and
 * metering mapping.
 */
final class PreviewResultListener implements SurfaceRequest2.ResultListener {
    private final SKCameraPreviewView view;
    private final Size size;
    private final SurfaceRequest2 surfaceRequest;

    PreviewResultListener(SKCameraPreviewView view, Size size, SurfaceRequest2 surfaceRequest) {
        this.view = view;
        this.size = size;
        this.surfaceRequest = surfaceRequest;
    }

    @Override
    public final void onResult(SurfaceRequest2.Result2 result) {
        // Reads the renderer only when the result arrives. If a newer request has already replaced
        // it, this is the newer renderer, and if it was released the field is null.
        SKCameraPreviewView.getRenderer(view).onSurfaceResult(result);

        // The front-camera flag of the request decides whether the preview is mirrored.
        boolean mirrored = surfaceRequest.isFrontCamera();
        view.applyResult(result, size, mirrored);
    }
}
