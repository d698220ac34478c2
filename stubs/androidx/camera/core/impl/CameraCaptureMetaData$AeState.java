// Stand-in for CameraX (androidx.camera; not served to this build): auto-exposure states.
package androidx.camera.core.impl;

public enum CameraCaptureMetaData$AeState {
    UNKNOWN,
    INACTIVE,
    SEARCHING,
    FLASH_REQUIRED,
    CONVERGED,
    LOCKED
}
