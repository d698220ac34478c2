// Stand-in for CameraX (androidx.camera; not served to this build): preview.
package androidx.camera.core;

public class Preview {
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
