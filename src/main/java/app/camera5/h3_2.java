package app.camera5;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CameraFactory;

/**
 * Camera factory of the vendor camera path, made through CameraFactory.Provider (h3_2::new); it keeps the
 * context and the selector limiting the cameras it may offer.
 */
public class h3_2 implements CameraFactory {
    private final Context context;
    private final CameraSelector availableCamerasLimiter;

    public h3_2(Context context, CameraSelector availableCamerasLimiter) {
        this.context = context;
        this.availableCamerasLimiter = availableCamerasLimiter;
    }
}
