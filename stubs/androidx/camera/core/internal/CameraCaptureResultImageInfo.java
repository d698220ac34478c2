// Stand-in for CameraX (androidx.camera; not served to this build): the image info of a frame that came with a capture
// result (f, the shrunk getCameraCaptureResult); the timestamp comes from the platform CaptureResult;
// rotation 0 and an identity sensor-to-buffer transform.
package androidx.camera.core.internal;

import android.graphics.Matrix;
import android.hardware.camera2.CaptureResult;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;

public final class CameraCaptureResultImageInfo implements ImageInfo {
    private final CameraCaptureResult cameraCaptureResult;

    public CameraCaptureResultImageInfo(CameraCaptureResult cameraCaptureResult) {
        this.cameraCaptureResult = cameraCaptureResult;
    }

    public CameraCaptureResult f() {
        return cameraCaptureResult;
    }

    @Override
    public long getTimestamp() {
        CaptureResult result = cameraCaptureResult.h();
        Long timestamp = result != null ? result.get(CaptureResult.SENSOR_TIMESTAMP) : null;
        return timestamp != null ? timestamp : -1L;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }

    @Override
    public Matrix c() {
        return new Matrix();
    }

    @Override
    public int d() {
        return getRotationDegrees();
    }
}
