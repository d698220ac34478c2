// Stand-in for CameraX's Camera2 backend (androidx.camera.camera2; not served to this build): a camera access error.
package androidx.camera.camera2.internal.compat;

public class CameraAccessExceptionCompat extends Exception {
    public CameraAccessExceptionCompat(String message) {
        super(message);
    }
}
