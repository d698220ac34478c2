package app.camera.brightness;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;

/**
 * Follows the capture mode (resolution) the camera controls select: the session rebuilds its
 * capture config for the current camera with the config of the new mode.
 */
public class CameraSessionObserver implements Observer<CAPTURE_MODE> {

    private final IStudyCameraSession mCameraSession;

    public CameraSessionObserver(IStudyCameraSession cameraSession) {
        mCameraSession = cameraSession;
    }

    @Override
    public void onChanged(CAPTURE_MODE captureMode) {
        if (captureMode == null || !(mCameraSession instanceof StudyCameraController)) {
            return;
        }
        StudyCameraController controller = (StudyCameraController) mCameraSession;
        // switchCaptureMode compares the mode's config with the one in use, so the same camera
        // index with a new capture mode rebuilds the capture config.
        controller.switchCaptureMode(controller.getCaptureMode());
    }
}
