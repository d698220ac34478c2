/*
 * Integrates gyroscope rates into cumulative angles per axis and fires a turn callback once the
 * rotation on the configured axis passes a degree threshold. Each gyroscope event updates the
 * angles, records when motion first passed five degrees, and reports progress through
 * onAngleUpdate. On crossing the threshold the sensor pauses itself and posts a ShakeParams of
 * kind TURN. Events are ignored while paused and until setConfig has supplied a config; reset
 * clears the baseline and timing so the next events start a new measurement.
 */
package com.elravo.sdk.business.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.ThreadUtils2;

public class RotationSensor implements MotionSensorListener {
    private static final String TAG = "spl_rotation_sensor_impl";
    /**
     * SensorEvent timestamps are in nanoseconds; this turns their differences into seconds for
     * integration.
     */
    private static final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;

    private boolean paused = false;

    @Nullable
    private float[] baseAngles = null;

    @NonNull
    private float[] currentAngles = new float[3];
    /**
     * Nanosecond timestamp of the previous gyroscope event; 0 means there is none, so the next
     * event only seeds it.
     */
    private long lastTimestamp;
    private float anglePercent;
    private long startTime;
    /**
     * Milliseconds from startTime to the moment the threshold was crossed, sent with the trigger.
     */
    private long turnTime;

    /**
     * Running sum of angular rate times interval, in radians, for each axis.
     */
    private final float[] integratedAngles = new float[3];
    private final RotationCallback callback;
    @Nullable
    private SensorConfig config;

    public RotationSensor(@Nullable RotationCallback callback) {
        this.callback = callback;
    }

    private void triggerShake() {
        if (callback != null) {
            final ShakeParams params = new ShakeParams();
            params.clickType = ShakeParams.ClickType.TURN;
            // Deltas are taken from baseAngles, and only the current angle is truncated to an
            // integer before subtracting.
            params.turnX = (int)currentAngles[0] - baseAngles[0];
            params.turnY = (int)currentAngles[1] - baseAngles[1];
            params.turnZ = (int)currentAngles[2] - baseAngles[2];
            params.turnTime = turnTime;
            // The null check runs later, so a reset between posting and running drops the
            // callback.
            ThreadUtils2.post(2, new Runnable() {
                @Override
                public void run() {
                    if (baseAngles == null) {
                        return;
                    }
                    callback.onTrigger(params);
                }
            });
        }
    }

    @Override
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public final void reset() {
        currentAngles = new float[3];
        baseAngles = null;
        lastTimestamp = 0L;
        startTime = 0L;
        anglePercent = 0f;
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused) {
            return;
        }
        if (config == null) {
            return;
        }
        if (event != null && event.sensor != null && event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Computed before this event's angles are applied, so the threshold test and
            // anglePercent below use the previous sample's rotation.
            float nowAngle = getNowAngle();
            // The first event after a reset only records its timestamp; integration starts with
            // the second.
            if (lastTimestamp != 0) {
                float dT = (event.timestamp - lastTimestamp) * NANOS_TO_SECONDS;
                integratedAngles[0] += event.values[0] * dT;
                integratedAngles[1] += event.values[1] * dT;
                integratedAngles[2] += event.values[2] * dT;
                float currentX = (float) Math.toDegrees(integratedAngles[0]);
                float currentY = (float) Math.toDegrees(integratedAngles[1]);
                float currentZ = (float) Math.toDegrees(integratedAngles[2]);

                // 任一轴转动超过5度时记录开始时间
                if (startTime == 0 && (
                    Math.abs(currentX) > 5
                        || Math.abs(currentY) > 5
                        || Math.abs(currentZ) > 5)) {
                    startTime = System.currentTimeMillis();
                }

                // The first integrated sample becomes the baseline, so the angle at that instant
                // reads as zero.
                if (baseAngles == null) {
                    baseAngles = new float[] {currentX, currentY, currentZ};
                }
                currentAngles[0] = currentX;
                currentAngles[1] = currentY;
                currentAngles[2] = currentZ;
                // Pausing before triggering stops later events from firing again until
                // setPaused(false).
                if (Math.abs(nowAngle) > config.threshold) {
                    paused = true;
                    turnTime = System.currentTimeMillis() - startTime;
                    triggerShake();
                }
            }
            lastTimestamp = event.timestamp;
            // Progress toward the threshold, e.g. 15 degrees against a threshold of 30 gives 0.5;
            // it can exceed 1.
            anglePercent = Math.abs(nowAngle / config.threshold);
            if (callback != null) {
                callback.onAngleUpdate();
            }
        }
    }

    public void setConfig(SensorConfig config) {
        this.config = config;
    }

    /**
     * 获取当前角度变化值
     *
     * @return 角度变化值
     */
    public final float getNowAngle() {
        // Type 2, 3 and 4 select the X, Y and Z axis; any other type, a missing baseline or no
        // config yields 0. Example: current X 37.8 with base 5.2 gives 37 - 5.2 = 31.8.
        float nowAngle = 0f;

        if (baseAngles == null || config == null) {
            return nowAngle;
        }

        switch (config.type) {
            case 2:
                nowAngle = (int)currentAngles[0] - baseAngles[0];
                break;
            case 3:
                nowAngle = (int)currentAngles[1] - baseAngles[1];
                break;
            case 4:
                nowAngle = (int)currentAngles[2] - baseAngles[2];
                break;
            default:
                break;
        }

        return nowAngle;
    }

    public final float getAnglePercent() {
        return anglePercent;
    }

    /**
     * Receives one trigger per threshold crossing, plus a notice after every processed gyroscope
     * event so callers can read getAnglePercent.
     */
    public interface RotationCallback {
        void onTrigger(@NonNull ShakeParams params);

        void onAngleUpdate();
    }
}
