package camera;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.core.preview.SurfaceRequest2;

/**
 * A callback that receives a {@link SurfaceRequest2} to service.
 */
public interface SurfaceProvider2 {

    /**
     * Called with the request to service.
     *
     * @param surfaceRequest The {@link SurfaceRequest2} to service.
     */
    void onPreviewReady(@NonNull SurfaceRequest2 surfaceRequest);

    /** Same as {@link #onPreviewReady} (the name the CameraX adapter calls). */
    default void onSurfaceRequest(@NonNull SurfaceRequest2 surfaceRequest) {
        onPreviewReady(surfaceRequest);
    }

}
