/*
 * Wraps a3_2 camera info so its facing code becomes 100 whenever q() returns 107; any other value
 * falls through to the base wrapper's result.
 */
package app.camera5;

import androidx.annotation.NonNull;
import app.camera5.a3_2;

import app.camera8.CameraInfoWrapper;
import app.camera8.CameraWrapperFactory;

public class MiCameraInfo extends CameraInfoWrapper {
    public MiCameraInfo(@NonNull a3_2 miCameraInfo, CameraWrapperFactory cameraWrapperFactory) {
        super(miCameraInfo, cameraWrapperFactory);
    }

    @Override
    // app.camera8.CameraInfoWrapper
    public int getCameraFacingCode() {
        if (((a3_2) this.cameraInfo).q() == 107) {
            return 100;
        }
        return super.getCameraFacingCode();
    }
}
