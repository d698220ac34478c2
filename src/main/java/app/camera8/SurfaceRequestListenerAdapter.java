/*
 * Adapts CameraX surface requests to the app's SurfaceProvider2 listener: each request is wrapped
 * in an app.camera9.SurfaceProvider2 with a flag that is true when surfaceRequest.a().b().d()
 * equals 0, and the wrapper goes straight to the listener.
 */
package app.camera8;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

import camera.SurfaceProvider2;

public final class SurfaceRequestListenerAdapter implements Preview.SurfaceProvider {

    public final SurfaceProvider2 listener;

    public SurfaceRequestListenerAdapter(SurfaceProvider2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        app.camera9.SurfaceProvider2 surfaceProvider = new app.camera9.SurfaceProvider2(surfaceRequest, surfaceRequest.a().b().d() == 0);
        this.listener.onSurfaceRequest(surfaceProvider);
    }
}
