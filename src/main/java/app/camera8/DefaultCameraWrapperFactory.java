/*
 * Default factory that CameraXInitializer uses when none is supplied. Each method returns null for
 * null input and otherwise wraps the object in its adapter. createCameraInfo passes this factory
 * to CameraInfoWrapper, so that wrapper's zoom and state LiveData are converted by the same
 * factory.
 */
package app.camera8;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;

import com.bririlin.skcamera.core.SKCameraState;

import camera.info.CameraInfoProvider;
import camera.info.ZoomStateInfo;

public class DefaultCameraWrapperFactory implements CameraWrapperFactory {
    @Override
    public @Nullable ZoomStateInfo createZoomState(@Nullable  ZoomState state) {
        return (state == null) ? null : new ZoomStateWrapper(state);
    }

    @Nullable
    @Override
    public CameraInfoProvider createCameraInfo(@Nullable CameraInfo attrInfo) {
        return (attrInfo == null) ? null : new CameraInfoWrapper(attrInfo, this);
    }

    @Nullable
    @Override
    public SKCameraState createCameraState(@Nullable CameraState attrCameraState) {
        return (attrCameraState == null) ? null : new CameraStateAdapter(attrCameraState);
    }
}
