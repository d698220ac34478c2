/*
 * Takes one accelerometer reading at a time and publishes it as a static x/y/z map, which
 * getSensorValues copies into a fresh JSONObject. init looks up the SensorManager and
 * accelerometer once, and registerSensor then arms the listener. onSensorChanged unregisters after
 * the first event, so each further reading needs another registerSensor call. BehaviXSwitch.Config
 * gates collection both when arming and when events arrive.
 */
package tn;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

import logging.VelsaRoErrorLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于采集传感器数据
 */
public class SensorTracker implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Changed by stop and resume only while neither sensorManager nor accelerometer is set; init
     * reads it to decide whether to arm at once.
     */
    private volatile boolean enabled = false;
    /**
     * Set after a successful init, which makes later init calls return early; if init throws, it
     * stays false and a later call retries.
     */
    private volatile boolean started = false;

    /**
     * Replaced as a whole map on each accelerometer event; null until the first reading.
     */
    private static Map<String, Object> sensorValues;

    public static JSONObject getSensorValues() {
        Map<String, Object> value = sensorValues;
        if (value != null) {
            JSONObject result = new JSONObject();
            result.putAll(value);
            return result;
        }
        return null;
    }

    public static SensorTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (started) {
            return;
        }
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (enabled) {
                registerSensor();
            }
            started = true;
        } catch (Throwable e) {
            VelsaRoErrorLogger.logError("SensorTracker", null, null, e);
        }
    }

    /**
     * 停止采集
     */
    public void stop() {
        if (sensorManager == null && accelerometer == null) {
            enabled = false;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 开启采集
     */
    public void resume() {
        if (sensorManager == null && accelerometer == null) {
            enabled = true;
        }
        registerSensor();
    }

    public void registerSensor() {
        try {
            if (sensorManager == null) {
                return;
            }
            //不采集传感器。
            if (!BehaviXSwitch.Config.isSensorEnabled()) {
                return;
            }

            if (accelerometer != null) {
                int interval = BehaviXSwitch.Config.getSensorInterval();
                if (interval < 0) {
                    return;
                }
                // The interval is multiplied by 1000 because registerListener takes the sampling
                // period in microseconds, so an interval of 200 gives 200000.
                int delayTime = interval * 1000;
                if (accelerometer.isWakeUpSensor()) {
                    // Wake-up sensors also get a maximum report latency of 10*60*1000*1000 =
                    // 600000000 microseconds, which is ten minutes of allowed batching.
                    sensorManager.registerListener(this, accelerometer, delayTime, 10 * 60 * 1000 * 1000);
                } else {
                    sensorManager.registerListener(this, accelerometer, delayTime);
                }
            }
        } catch (Exception e) {
            VelsaRoErrorLogger.logError("SensorTracker_start_error", null, null, e);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Fewer than three values cannot fill x, y and z, so such events are dropped without
            // unregistering.
            if (event == null || event.sensor == null || event.values == null || event.values.length < 3) {
                return;
            }
            // Disabling here only unregisters the listener; the current event is still recorded
            // below.
            if (!BehaviXSwitch.Config.isSensorEnabled()) {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this);
                }
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                Map<String, Object> value = new HashMap<>();
                value.put("x", event.values[0]);
                value.put("y", event.values[1]);
                value.put("z", event.values[2]);
                sensorValues = value;
            }
            // Unregistering after each event turns every registration into a single-sample
            // request.
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    static class Holder {
        final static SensorTracker INSTANCE = new SensorTracker();
    }
}
