// Stand-in for CameraX (androidx.camera; not served to this build): coordinates concurrent cameras (shrunk: a add
// listener, b mode, c paired camera id, d set mode, e shutdown).
package androidx.camera.core.concurrent;

public interface CameraCoordinator {
    void a(ConcurrentCameraModeListener listener);

    int b();

    String c(String cameraId);

    void d(int mode);

    void e();

    interface ConcurrentCameraModeListener {
        void onCameraOperatingModeUpdated(int prevMode, int currentMode);
    }
}
