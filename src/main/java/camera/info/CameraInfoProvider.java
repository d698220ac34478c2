package camera.info;

import android.hardware.camera2.CameraCharacteristics;

import androidx.lifecycle.LiveData;

import com.bririlin.skcamera.core.SKCameraState;

/**
 * What the app knows about one available camera: its id, facing, flash, characteristics and live
 * zoom and open state.
 */
public interface CameraInfoProvider {
    LiveData<SKCameraState> getCameraState();

    LiveData<ZoomStateInfo> getZoomState();

    String getCameraId();

    int getLensFacing();

    boolean hasFlashUnit();

    int getCameraFacingCode();

    CameraCharacteristics getCameraCharacteristics();

    /**
     * Whether the camera can take zero-shutter-lag captures. A wrapper that cannot tell answers
     * false, so capture falls back to the standard mode.
     */
    default boolean isZslSupported() {
        return false;
    }
}
