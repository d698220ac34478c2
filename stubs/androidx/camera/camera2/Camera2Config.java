// Stand-in for CameraX's Camera2 backend (androidx.camera.camera2; not served to this build): the default CameraX
// configuration (a is the shrunk name of defaultConfig).
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig.Builder().a();
    }

    public static CameraXConfig a() {
        return defaultConfig();
    }
}
