// Stand-in for CameraX (androidx.camera; not served to this build): a use case's attach/detach events.
package androidx.camera.core;

public class UseCase {
    public interface EventCallback {
        void onAttach(CameraInfo cameraInfo);

        void onDetach();
    }
}
