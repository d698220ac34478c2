/*
 * Async step used by CameraXInitializer.shutdownProvider: given the completed provider, it logs
 * and returns that provider's h() future. A null provider yields Futures.h(null) instead, so the
 * following chain still receives a future.
 */
package app.camera8;

import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.Logger;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class ShutdownCameraFunction implements androidx.camera.core.impl.utils.futures.AsyncFunction {

    @Override
    public final ListenableFuture apply(Object obj) {
        ProcessCameraProvider provider = (ProcessCameraProvider) obj;
        ListenableFuture shutdownFuture;
        if (provider != null) {
            Logger.e("CameraXInit", "shutdown camera provider");
            shutdownFuture = provider.h();
        } else {
            shutdownFuture = Futures.h(null);
        }
        return shutdownFuture;
    }
}
