/*
 * Converts each CameraX transformation-info update into a SurfaceInfo and hands it to the wrapped
 * result listener, once per update.
 */
package app.camera9;

import androidx.camera.core.SurfaceRequest;

import com.bririlin.skcamera.core.preview.PreviewResultListener;
import com.bririlin.skcamera.core.preview.SurfaceRequest2;

import ui.SurfaceInfo;

public final class SurfaceRequestListener implements SurfaceRequest.TransformationInfoListener {

    public final SurfaceRequest2.ResultListener listener;

    public SurfaceRequestListener(SurfaceRequest2.ResultListener listener) {
        this.listener = listener;
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // Six values of the update are copied in this order into SurfaceInfo's constructor. The
        // cast below requires the listener to be a PreviewResultListener; any other implementation
        // throws ClassCastException here.
        SurfaceInfo surfaceInfo = new SurfaceInfo(transformationInfo.a(), transformationInfo.c(), transformationInfo.e(), transformationInfo.f(), transformationInfo.d(), transformationInfo.b());
        ((PreviewResultListener) listener).onResult(surfaceInfo);
    }
}
