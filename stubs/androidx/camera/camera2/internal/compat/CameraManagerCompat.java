// Stand-in for CameraX's Camera2 backend (androidx.camera.camera2; not served to this build): the camera manager;
// the sets of cameras usable together (d) come from the platform CameraManager (API 30+), none before.
package androidx.camera.camera2.internal.compat;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.Collections;
import java.util.Set;

public class CameraManagerCompat {
    private final CameraManager cameraManager;

    public CameraManagerCompat(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public Set<Set<String>> d() throws CameraAccessExceptionCompat {
        if (cameraManager == null || Build.VERSION.SDK_INT < 30) {
            return Collections.emptySet();
        }
        try {
            return cameraManager.getConcurrentCameraIds();
        } catch (Exception e) {
            throw new CameraAccessExceptionCompat(String.valueOf(e.getMessage()));
        }
    }
}
