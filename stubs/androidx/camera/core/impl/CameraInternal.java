// Stand-in for CameraX (androidx.camera; not served to this build): a camera (b its info).
package androidx.camera.core.impl;

public interface CameraInternal {
    CameraInfoInternal b();
}
