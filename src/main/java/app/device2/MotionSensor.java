package app.device2;

import android.content.Context;
import android.hardware.SensorManager;

import app.acs.AcsGlobals;

/**
 * The device's sensor access of the acs checks, one per process (Holder.INSTANCE), bound to the
 * acs application context; sensorManager is null when no context was set or the device has no
 * sensor service.
 */
public class MotionSensor {

    public final SensorManager sensorManager;

    MotionSensor(Context context) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static final class Holder {
        public static final MotionSensor INSTANCE = new MotionSensor(AcsGlobals.appContext);
    }
}
