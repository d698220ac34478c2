// Stand-in for CameraX (androidx.camera; not served to this build): a frame's info (c the sensor-to-buffer transform, d rotation).
package androidx.camera.core;

import android.graphics.Matrix;

public interface ImageInfo {
    long getTimestamp();

    int getRotationDegrees();

    Matrix c();

    int d();
}
