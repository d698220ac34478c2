// Stand-in for CameraX (androidx.camera; not served to this build): a frame's info (c tag bundle, d rotation).
package androidx.camera.core;

public interface ImageInfo {
    long getTimestamp();

    int getRotationDegrees();

    Object c();

    int d();
}
