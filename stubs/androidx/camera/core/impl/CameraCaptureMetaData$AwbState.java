// Stand-in for CameraX (androidx.camera; not served to this build): auto-white-balance states.
package androidx.camera.core.impl;

public enum CameraCaptureMetaData$AwbState {
    UNKNOWN,
    INACTIVE,
    METERING,
    CONVERGED,
    LOCKED
}
