/*
 * Async step that CameraXInitializer chains after its configure future: apply ignores its input
 * and returns the future from ProcessCameraProvider.g for the stored context.
 */
package app.camera8;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraProviderInitFunction implements androidx.camera.core.impl.utils.futures.AsyncFunction {

    public final Context context;

    public CameraProviderInitFunction(Context context) {
        this.context = context;
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        return ProcessCameraProvider.g(this.context);
    }
}
