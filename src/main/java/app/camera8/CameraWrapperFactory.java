/*
 * Converters from CameraX camera, zoom and state objects to the app's own types, where every
 * method accepts null and may return null. CameraInfoWrapper passes the zoom and state methods as
 * LiveData converters.
 */
package app.camera8;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;

import com.bririlin.skcamera.core.SKCameraState;

import camera.info.CameraInfoProvider;
import camera.info.ZoomStateInfo;

public interface CameraWrapperFactory {
    public @Nullable ZoomStateInfo createZoomState(@Nullable  ZoomState state);

    @Nullable
    CameraInfoProvider createCameraInfo(@Nullable CameraInfo attrInfo);

    @Nullable
    SKCameraState createCameraState(@Nullable CameraState attrCameraState);
}
