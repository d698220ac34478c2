/*
 * Detects a shake from accelerometer readings, optionally combined with gyroscope rotation and a
 * timed window, and reports it through ShakeCallback. setData sets four thresholds. An
 * accelerometer reading at or above the acceleration threshold starts checkShake, which triggers
 * at once, checks rotation from the baseline, or opens a waiting window that checkRunnable judges
 * later. Gyroscope events integrate rotation into currentAngles, which the angle checks compare
 * against baseAngles or shakeStartAngles. Triggering pauses the sensor; reset clears the state and
 * cancels any pending window.
 */
package com.elravo.sdk.business.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.ThreadUtils2;

public class ShakeSensor implements MotionSensorListener {
    private static final String TAG = "spl_shake_sensor_impl";
    private static final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;
    /**
     * Acceleration thresholds at or below this disable accelerometer detection; at rest the
     * accelerometer magnitude is near gravity, about 9.8.
     */
    public static final float MIN_ACC_THRESHOLD = 10f;
    public static final float DEFAULT_ACC_THRESHOLD = 13f;
    /**
     * Defaults for acceleration, angle in degrees, wait seconds and max quiet seconds, in the
     * order setData reads them.
     */
    public static final float[] DEFAULT_PARAMS = new float[] {MIN_ACC_THRESHOLD, 0f, 0f, 0f};

    private float shakeAccThreshold;
    private float angleThreshold;
    private long waitTimeMillis;
    private long maxTimeMillis;

    private boolean paused = false;

    @Nullable
    private float[] baseAngles = null;
    @Nullable
    private float[] shakeStartAngles = null;

    @NonNull
    private float[] currentAngles = new float[3];

    private long lastGyroTimestamp;
    private long lastSampleTime;
    /**
     * checking blocks new checks while one is in progress; waiting marks an open window during
     * which quiet time is counted.
     */
    private boolean checking = false;
    private boolean waiting = false;

    /**
     * Largest signed reading seen per axis since reset, sent with the shake.
     */
    public float maxAccX;
    public float maxAccY;
    public float maxAccZ;
    private float accelMagnitude;
    /**
     * Accumulated non-shaking time inside the current window, and the largest value it has
     * reached.
     */
    private long quietTime;
    private long maxQuietTime;

    private final float[] integratedAngles = new float[3];

    private final ShakeCallback callback;

    public ShakeSensor(@Nullable ShakeCallback callback) {
        this.callback = callback;
    }

    private void triggerShake() {
        // Set before the callback so later samples are ignored until setPaused(false).
        paused = true;
        if (callback != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Built inside the runnable, so the maxima are read when it runs, not when the
                    // shake was detected.
                    ShakeParams params = new ShakeParams();
                    params.clickType = ShakeParams.ClickType.SHACK;
                    params.shackMaxAccX = maxAccX;
                    params.shackMaxAccY = maxAccY;
                    params.shackMaxAccZ = maxAccZ;
                    callback.onShake(params);
                }
            };
            if (ThreadUtils2.isMainThread()) {
                runnable.run();
            } else {
                ThreadUtils2.post(2, runnable);
            }
        }
    }

    private void checkShake() {
        checking = true;

        // The angle and wait thresholds choose among four modes: immediate, timed window only,
        // angle from the baseline, or timed window with angle from the window's start.
        if (angleThreshold == 0 && waitTimeMillis == 0) {
            triggerShake();
        } else if (angleThreshold == 0) {
            quietTime = 0;
            maxQuietTime = 0;
            waiting = true;
            // Clearing the start angles lets the next gyroscope event capture them as the window's
            // starting point.
            shakeStartAngles = null;
            ThreadUtils2.postDelayed(2, checkRunnable, waitTimeMillis);
        } else if (waitTimeMillis == 0) {
            if ((SensorUtils.maxAxisDelta(baseAngles, currentAngles) > angleThreshold)) {
                triggerShake();
            } else {
                // Clearing checking lets the next shaking accelerometer sample test the angle
                // again.
                checking = false;
            }
        } else {
            quietTime = 0;
            maxQuietTime = 0;
            waiting = true;
            shakeStartAngles = null;
            ThreadUtils2.postDelayed(2, checkRunnable, waitTimeMillis);
        }
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // If no gyroscope event arrived since the window opened, shakeStartAngles is still
            // null, maxAxisDelta returns 0 and a nonzero angle threshold fails.
            boolean inRange = angleThreshold == 0
                    || SensorUtils.maxAxisDelta(shakeStartAngles, currentAngles) > angleThreshold;
            // With no max time every sample in the window must have been shaking; otherwise total
            // quiet time must stay below it, e.g. 15 quiet samples of 20 ms give 300, under the
            // 400 default.
            boolean inTime = maxTimeMillis == 0 ? quietTime == 0 : maxQuietTime < maxTimeMillis;
            waiting = false;
            if (inRange && inTime) {
                triggerShake();
            }
            shakeStartAngles = null;
            checking = false;
            quietTime = 0;
            maxQuietTime = 0;
        }
    };

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void reset() {
        currentAngles = new float[3];
        baseAngles = null;
        shakeStartAngles = null;
        lastGyroTimestamp = 0;
        maxAccX = 0;
        maxAccY = 0;
        maxAccZ = 0;
        lastSampleTime = 0;
        checking = false;
        quietTime = 0L;
        maxQuietTime = 0L;
        waiting = false;
        // Cancels a pending window so it cannot trigger after the reset.
        ThreadUtils2.removeRunnable(checkRunnable);
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long now = SystemClock.uptimeMillis();
            long delta = now - lastSampleTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (x > maxAccX) {
                maxAccX = x;
            }
            if (y > maxAccY) {
                maxAccY = y;
            }
            if (z > maxAccZ) {
                maxAccZ = z;
            }
            accelMagnitude = (float) Math.sqrt(x * x + y * y + z * z);

            // Thresholds at or below the minimum disable this test entirely, leaving detection to
            // the gyroscope branch.
            boolean isShaking = shakeAccThreshold > MIN_ACC_THRESHOLD && accelMagnitude >= shakeAccThreshold;

            if (isShaking) {
                if (!checking) {
                    checkShake();
                }
            }

            // Time since the previous accelerometer sample counts as quiet only when this sample
            // is not shaking.
            if (waiting) {
                if (!isShaking) {
                    quietTime += delta;
                }
                maxQuietTime = Math.max(quietTime, maxQuietTime);
            }
            lastSampleTime = SystemClock.uptimeMillis();
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (lastGyroTimestamp != 0) {
                float dT = (event.timestamp - lastGyroTimestamp) * NANOS_TO_SECONDS;
                integratedAngles[0] += event.values[0] * dT;
                integratedAngles[1] += event.values[1] * dT;
                integratedAngles[2] += event.values[2] * dT;

                float currentX = (float) Math.toDegrees(integratedAngles[0]);
                float currentY = (float) Math.toDegrees(integratedAngles[1]);
                float currentZ = (float) Math.toDegrees(integratedAngles[2]);
                if (baseAngles == null) {
                    baseAngles = new float[] {currentX, currentY, currentZ};
                }
                if (shakeStartAngles == null) {
                    shakeStartAngles = new float[] {currentX, currentY, currentZ};   
                }
                currentAngles[0] = currentX;
                currentAngles[1] = currentY;
                currentAngles[2] = currentZ;

                // Rotation-only path, reached when the acceleration test is disabled; after
                // setData raises the acceleration threshold whenever the angle is 0 or a wait is
                // set, this needs a nonzero angle and no wait.
                if (shakeAccThreshold <= MIN_ACC_THRESHOLD) {
                    if (waitTimeMillis <= 0 && SensorUtils.maxAxisDelta(baseAngles, currentAngles) > angleThreshold) {
                        triggerShake();
                    }
                }
            }
            lastGyroTimestamp = event.timestamp;
        }
    }

    public void setData(@Nullable String data) {
        // Cloning stops parseFloats, which writes into its argument, from changing the shared
        // defaults. Example: "15,30,1.5,0" gives acceleration 15, angle 30, wait 1500 ms and max
        // 0, which the rule below raises to 400 ms.
        float[] params = SensorUtils.parseFloats(data, DEFAULT_PARAMS.clone());
        if (params.length == 4) {
            shakeAccThreshold = params[0];
            angleThreshold = params[1];
            waitTimeMillis = (long) (params[2] * 1000);
            maxTimeMillis = (long) (params[3] * 1000);
        }

        // 校验异常数据配置
        if (angleThreshold < 0) {
            angleThreshold = 0;
        }
        // 没有角度或有摇晃时间，且加速度阈值不大于最小值时，使用默认摇晃加速度阈值
        if ((angleThreshold == 0 || waitTimeMillis > 0) && shakeAccThreshold <= MIN_ACC_THRESHOLD) {
            shakeAccThreshold = DEFAULT_ACC_THRESHOLD;
        }
        // 有摇晃时间，但是没有标记时间，设置默认标记时间
        if (waitTimeMillis > 0 && maxTimeMillis <= 0) {
            maxTimeMillis = 400L;
        }
    }

    /**
     * Receives each detected shake, called directly when triggered on the main thread and
     * otherwise through ThreadUtils2.post.
     */
    public interface ShakeCallback {
        void onShake(@NonNull ShakeParams params);
    }
}
