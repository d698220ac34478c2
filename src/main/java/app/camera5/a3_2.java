package app.camera5;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.camera2.internal.Camera2CameraInfoImpl;

/**
 * Camera info of the vendor camera path: a Camera2 camera info whose q() reports the raw Camera2 lens-facing
 * value of its characteristics (-1 when the characteristics give none).
 */
public class a3_2 extends Camera2CameraInfoImpl {
    public a3_2(String cameraId, CameraCharacteristics characteristics) {
        super(cameraId, characteristics);
    }

    public int q() {
        CameraCharacteristics characteristics = m().c();
        Integer facing = characteristics == null ? null : characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing != null ? facing : -1;
    }
}
