/*
 * Presents one CameraX CameraInfo through the app's CameraInfoProvider interface. The constructor
 * binds two converting LiveData objects to the camera's own LiveData sources, using the factory's
 * zoom and camera state converters. It also reads the Camera2 characteristics once, and the
 * getters then hand out these stored objects. Id, lens and flash queries read the wrapped
 * CameraInfo on each call. Equality and hashing both depend only on that wrapped object, so two
 * wrappers around the same CameraInfo compare equal.
 */
package app.camera8;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.ForwardingCameraInfo;
import androidx.lifecycle.LiveData;

import app.util11.ConvertingLiveData;

import com.bririlin.skcamera.core.SKCameraState;

import java.util.Objects;

import camera.info.CameraInfoProvider;
import camera.info.ZoomStateInfo;

@SuppressLint("RestrictedApi")
public class CameraInfoWrapper implements CameraInfoProvider {
    @NonNull
    protected final CameraInfo cameraInfo;
    /**
     * Holds the converted zoom values, and getZoomState returns this same instance for the life of
     * the wrapper.
     */
    final ConvertingLiveData<ZoomStateInfo, ZoomState> zoomState;
    final ConvertingLiveData<SKCameraState, CameraState> cameraState;
    private final CameraCharacteristics characteristics;

    public CameraInfoWrapper(@NonNull CameraInfo cameraInfo, CameraWrapperFactory factory) {
        this.cameraInfo = cameraInfo;

        zoomState = new ConvertingLiveData<>();
        // The factory's createZoomState is the converter, so a custom factory decides which
        // ZoomStateInfo type observers receive.
        zoomState.bindSource(cameraInfo.b(), factory::createZoomState);

        cameraState = new ConvertingLiveData<>();
        cameraState.bindSource(cameraInfo.a(), factory::createCameraState);

        // Read once here, this stays null for a CameraInfo that is neither a Camera2CameraInfoImpl
        // nor a forwarding chain ending in one.
        characteristics = extractCameraCharacteristics(cameraInfo);
    }

    @NonNull
    @Override
    public LiveData<SKCameraState> getCameraState() {
        return cameraState;
    }

    @Override
    @NonNull
    public LiveData<ZoomStateInfo> getZoomState() {
        return zoomState;
    }

    @Override
    public String getCameraId() {
        // Only a direct Camera2CameraInfoImpl yields a real id; a ForwardingCameraInfo is not
        // unwrapped here, so it reports "-1".
        String cameraIdentifier = "-1";
        if(cameraInfo instanceof Camera2CameraInfoImpl) {
            cameraIdentifier = ((Camera2CameraInfoImpl)cameraInfo).c();
        }

        return cameraIdentifier;
    }

    @Override
    public int getLensFacing() {
        int lensFacing = cameraInfo.d();
        // 0 and 1 pass through, any other value is reported as -1
        switch(lensFacing) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    @SuppressLint("UnsafeOptInUsageError")
    public boolean hasFlashUnit() {
        return  cameraInfo.e();
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(!(obj instanceof CameraInfoWrapper))
            return false;

        CameraInfoWrapper another = (CameraInfoWrapper) obj;
        return cameraInfo.equals(another.cameraInfo);
    }

    @Override
    public int getCameraFacingCode() {
        // Reads the same value as getLensFacing but maps it differently: 0 gives 2, and 1 or any
        // other value gives 1.
        return (cameraInfo.d() != 0) ? 1 : 2;
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics() {
        return characteristics;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cameraInfo);
    }

    /**
     * Unwraps nested ForwardingCameraInfo layers by recursion until it finds a
     * Camera2CameraInfoImpl, and any other implementation ends the search with null.
     */
    private static CameraCharacteristics extractCameraCharacteristics(CameraInfo cameraInfo) {
        if (cameraInfo instanceof Camera2CameraInfoImpl) {
            return ((Camera2CameraInfoImpl) cameraInfo).m().c();
        } else if (cameraInfo instanceof ForwardingCameraInfo) {
            ForwardingCameraInfo wrapped = (ForwardingCameraInfo) cameraInfo;
            if (wrapped.getImplementation() instanceof Camera2CameraInfoImpl) {
                return ((Camera2CameraInfoImpl) wrapped.getImplementation()).m().c();
            } else if (wrapped.getImplementation() instanceof ForwardingCameraInfo){
                return extractCameraCharacteristics((ForwardingCameraInfo) wrapped.getImplementation());
            }
        }

        return null;
    }
}
