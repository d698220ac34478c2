/*
 * Sensor listener that can also be paused and reset between measurements.
 */
package com.elravo.sdk.business.sensor;

import android.hardware.SensorEventListener;

public interface MotionSensorListener extends SensorEventListener {
    void setPaused(boolean paused);
    void reset();
}
