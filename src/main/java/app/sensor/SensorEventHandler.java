/*
 * Runs on the sensor thread and turns queued messages into SensorMonitor updates. Message 1
 * carries an event plus a copy of its values. Accelerometer and magnetic readings feed the
 * orientation calculation, while accelerometer, gyroscope and light readings are aggregated. Other
 * types, rotation vector included, are dropped. Message 3 rebuilds the monitor's nodes.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class SensorEventHandler extends Handler {

    final SensorMonitor monitor;

    SensorEventHandler(SensorMonitor monitor, Looper paramLooper) {
        super(paramLooper);
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 1 && msg.obj instanceof SensorEvent) {
            SensorEvent event = (SensorEvent) msg.obj;
            // The values come from the copy made in onEvent rather than from the event's own
            // array, which the platform may overwrite.
            float[] values = msg.getData().getFloatArray("values");
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    monitor.accelValues = values;
                    SensorMonitor.computeOrientation(monitor, event);
                    monitor.aggregate(Sensor.TYPE_ACCELEROMETER, values, event);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    monitor.magValues = values;
                    SensorMonitor.computeOrientation(monitor, event);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    monitor.aggregate(Sensor.TYPE_GYROSCOPE, values, event);
                    break;
                case Sensor.TYPE_LIGHT:
                    monitor.aggregate(Sensor.TYPE_LIGHT, values, event);
                default:
                    break;
            }
        }
        if (msg.what == 3) {
            monitor.resetSensors();
        }
    }
}
