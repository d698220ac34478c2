package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Starts and stops the motion-sensor feed of the touch model: on start it registers the
 * accelerometer, magnetometer, gyroscope, rotation-vector and light sensors that the device has
 * and hands their events to SensorMonitor; on stop it unregisters them.
 */
public class Animator2 implements SensorEventListener {
    private static final int[] SENSOR_TYPES = {
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_LIGHT,
    };

    private final SensorManager sensorManager;

    public Animator2(Context context) {
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        SensorMonitor monitor = SensorMonitor.getInstance();
        monitor.onStart(() -> {
            for (int type : SENSOR_TYPES) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    monitor.onSensor(sensor);
                    sensorManager.registerListener(this, sensor, monitor.getDelayUs());
                }
            }
        });
    }

    public void stop() {
        if (sensorManager == null) {
            return;
        }
        SensorMonitor.getInstance().onPause(() -> sensorManager.unregisterListener(this));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorMonitor.getInstance().onEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
