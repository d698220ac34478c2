// Stand-in for CameraX's camera provider (androidx.camera; not served to this build): the camera is a device, so the
// provider finds no camera (empty info list). Shrunk names the app uses: e configureInstance, g getInstance,
// f available camera infos, h shutdown.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraXConfig;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

public class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private static CameraXConfig config;

    private ProcessCameraProvider() {
    }

    public static synchronized void e(CameraXConfig cameraXConfig) {
        config = cameraXConfig;
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> g(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    public List<CameraInfo> getAvailableCameraInfos() {
        return Collections.emptyList();
    }

    public List<CameraInfo> f() {
        return getAvailableCameraInfos();
    }

    public ListenableFuture<Void> h() {
        synchronized (ProcessCameraProvider.class) {
            instance = null;
        }
        return Futures.immediateFuture(null);
    }
}
