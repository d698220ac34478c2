// Stand-in for CameraX (androidx.camera; not served to this build): still capture; with no camera a capture fails
// at once with ERROR_CAMERA_CLOSED on the given executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageCapture {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "no camera", null));
            }
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }
}
