// Stand-in for CameraX (androidx.camera; not served to this build): a camera's internal info.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

public interface CameraInfoInternal extends CameraInfo {
    CameraInfoInternal getImplementation();
}
