package com.bririlin.skcamera.core.preview;

import android.util.Size;

import com.bririlin.skcamera.render.CameraFrameRenderer;

/**
 * Forwards a surface result to the renderer of its request and then updates the view's
 * transform and metering mapping.
 */
final class PreviewResultListener implements SurfaceRequest2.ResultListener {
    private final SKCameraPreviewView view;
    private final Size size;
    private final SurfaceRequest2 surfaceRequest;
    private final CameraFrameRenderer renderer;

    PreviewResultListener(SKCameraPreviewView view, Size size, SurfaceRequest2 surfaceRequest) {
        this.view = view;
        this.size = size;
        this.surfaceRequest = surfaceRequest;
        this.renderer = SKCameraPreviewView.getRenderer(view);
    }

    @Override
    public final void onResult(SurfaceRequest2.Result2 result) {
        // Delivers the result to the renderer that was current when this request was made, even if
        // a newer request has since replaced it or the view's field was cleared.
        if (renderer != null) {
            renderer.onSurfaceResult(result);
        }

        // The front-camera flag of the request decides whether the preview is mirrored.
        boolean mirrored = surfaceRequest.isFrontCamera();
        view.applyResult(result, size, mirrored);
    }
}
