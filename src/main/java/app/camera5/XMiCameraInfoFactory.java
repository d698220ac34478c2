/*
 * Builds the wrapper objects the camera layer hands out, passing itself to each camera info
 * wrapper. A null input gives a null result. Camera info of type a3_2 gets MiCameraInfo, which can
 * report facing code 100. Any other info gets the plain CameraInfoWrapper.
 */
package app.camera5;

import androidx.annotation.Nullable;
import app.camera5.a3_2;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;

import com.bririlin.skcamera.core.SKCameraState;

import app.camera8.CameraInfoWrapper;
import app.camera8.CameraStateAdapter;
import app.camera8.CameraWrapperFactory;
import app.camera8.ZoomStateWrapper;

import camera.info.CameraInfoProvider;
import camera.info.ZoomStateInfo;

public class XMiCameraInfoFactory implements CameraWrapperFactory {
    @Override
    @Nullable
    public ZoomStateInfo createZoomState(ZoomState zoomState) {
        if (zoomState == null) {
            return null;
        }
        return new ZoomStateWrapper(zoomState);
    }

    @Override
    @Nullable
    public CameraInfoProvider createCameraInfo(@Nullable CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return null;
        }
        // Must come before the generic fallback, which would otherwise take every non-null info,
        // a3_2 ones included.
        if (cameraInfo instanceof a3_2) {
            return new MiCameraInfo((a3_2) cameraInfo, this);
        }
        return new CameraInfoWrapper(cameraInfo, this);
    }

    @Override
    @Nullable
    public SKCameraState createCameraState(CameraState cameraState) {
        if (cameraState == null) {
            return null;
        }
        return new CameraStateAdapter(cameraState);
    }
}
