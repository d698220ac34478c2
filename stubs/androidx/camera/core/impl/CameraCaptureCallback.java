// Stand-in for CameraX (androidx.camera; not served to this build): capture callbacks; no capture ever happens.
package androidx.camera.core.impl;

public abstract class CameraCaptureCallback {
    public void onCaptureCompleted(CameraCaptureResult result) {
    }
}
