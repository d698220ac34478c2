// Stand-in for CameraX (androidx.camera; not served to this build): a capture result (shrunk accessors as the app calls
// them: c AF state, d AWB state, e AF mode, f AE state, h the platform CaptureResult).
package androidx.camera.core.impl;

import android.hardware.camera2.CaptureResult;

public interface CameraCaptureResult {
    CameraCaptureMetaData$AfState c();

    CameraCaptureMetaData$AwbState d();

    CameraCaptureMetaData$AfMode e();

    CameraCaptureMetaData$AeState f();

    CaptureResult h();
}
