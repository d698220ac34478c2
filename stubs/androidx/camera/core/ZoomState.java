// Stand-in for CameraX (androidx.camera; not served to this build): zoom ratios (a min, b max, c current).
package androidx.camera.core;

public interface ZoomState {
    float a();

    float b();

    float c();
}
