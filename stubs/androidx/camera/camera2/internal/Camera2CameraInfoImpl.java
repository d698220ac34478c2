// Stand-in for CameraX's Camera2 backend (androidx.camera.camera2; not served to this build): camera info built from
// the platform CameraCharacteristics (c camera id, m characteristics, l id holder), with no live camera state.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class Camera2CameraInfoImpl implements CameraInfoInternal {
    private final String cameraId;
    private final CameraCharacteristicsCompat characteristics;
    private final MutableLiveData<CameraState> cameraState = new MutableLiveData<>();
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>();

    public Camera2CameraInfoImpl(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = new CameraCharacteristicsCompat(characteristics);
    }

    public String c() {
        return cameraId;
    }

    public CameraCharacteristicsCompat m() {
        return characteristics;
    }

    public IdHolder l() {
        return new IdHolder(cameraId);
    }

    @Override
    public CameraInfoInternal getImplementation() {
        return this;
    }

    @Override
    public LiveData<CameraState> a() {
        return cameraState;
    }

    @Override
    public LiveData<ZoomState> b() {
        return zoomState;
    }

    @Override
    public int d() {
        Integer facing = characteristics.c() == null ? null : characteristics.c().get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? 0 : 1;
    }

    @Override
    public boolean e() {
        Boolean flash = characteristics.c() == null ? null : characteristics.c().get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flash != null && flash;
    }

    /** The camera's id (a). */
    public static class IdHolder {
        private final String id;

        IdHolder(String id) {
            this.id = id;
        }

        public String a() {
            return id;
        }
    }
}
