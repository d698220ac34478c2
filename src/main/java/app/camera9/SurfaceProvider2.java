/*
 * Adapts a CameraX SurfaceRequest to the SurfaceRequest2 type. Surface provisioning and result
 * listening are both delegated to the wrapped request through small adapter objects.
 */
package app.camera9;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

import com.bririlin.skcamera.core.preview.SurfaceRequest2;

import java.util.concurrent.Executor;

public class SurfaceProvider2 extends SurfaceRequest2 {

    @NonNull
    private final SurfaceRequest request;

    public SurfaceProvider2(@NonNull SurfaceRequest surfaceRequest, boolean flag) {
        // The superclass receives a value taken from the wrapped request together with the
        // caller's flag.
        super(surfaceRequest.c(), flag);
        request = surfaceRequest;
    }

    @Override // com.bririlin.skcamera.core.preview.SurfaceRequest2
    public void provideSurface(@NonNull Surface surface, @NonNull Executor executor, @NonNull Consumer<Integer> consumer) {
        // The adapter turns CameraX's Result object into the integer code that the consumer
        // expects.
        ResultConsumerAdapter adapter = new ResultConsumerAdapter(consumer);
        request.provideSurface(surface, executor, adapter);
    }

    @Override // com.bririlin.skcamera.core.preview.SurfaceRequest2
    public void setResultListener(@NonNull Executor executor, @NonNull ResultListener resultListener) {
        // Result listening is mapped onto transformation-info updates, so each update reaches
        // resultListener as a SurfaceInfo on the given executor.
        SurfaceRequestListener listener = new SurfaceRequestListener(resultListener);
        request.setTransformationInfoListener(executor, listener);
    }
}
