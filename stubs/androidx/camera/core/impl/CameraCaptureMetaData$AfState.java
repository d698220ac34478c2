// Stand-in for CameraX (androidx.camera; not served to this build): auto-focus states.
package androidx.camera.core.impl;

public enum CameraCaptureMetaData$AfState {
    UNKNOWN,
    INACTIVE,
    SCANNING,
    PASSIVE_FOCUSED,
    PASSIVE_NOT_FOCUSED,
    LOCKED_FOCUSED,
    LOCKED_NOT_FOCUSED
}
