// Stand-in for CameraX (androidx.camera; not served to this build): a camera's info under the shrunk names the app
// calls (a camera state, b zoom state, d lens facing, e has flash unit).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<CameraState> a();

    LiveData<ZoomState> b();

    int d();

    boolean e();
}
