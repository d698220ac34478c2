// Stand-in for CameraX (androidx.camera; not served to this build, and the camera is a device): capture metadata
// states. The app imports the nested enums under their compiled names (CameraCaptureMetaData$AfMode ...), which are
// declared as top-level enums next to this class.
package androidx.camera.core.impl;

public class CameraCaptureMetaData {
}
