// Stand-in for CameraX (androidx.camera; not served to this build): auto-focus modes.
package androidx.camera.core.impl;

public enum CameraCaptureMetaData$AfMode {
    UNKNOWN,
    OFF,
    ON_MANUAL_AUTO,
    ON_CONTINUOUS_AUTO
}
