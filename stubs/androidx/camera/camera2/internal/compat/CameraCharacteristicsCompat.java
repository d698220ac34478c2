// Stand-in for CameraX's Camera2 backend (androidx.camera.camera2; not served to this build): wraps the platform
// CameraCharacteristics (c, the shrunk toCameraCharacteristics).
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

public class CameraCharacteristicsCompat {
    private final CameraCharacteristics characteristics;

    public CameraCharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public CameraCharacteristics c() {
        return characteristics;
    }
}
