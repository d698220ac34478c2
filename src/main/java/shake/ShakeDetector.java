/*
 * Detects a shake from accelerometer readings and calls the registered listener once the device
 * settles again. A lazily created single instance registers itself with the sensor service in
 * start() and unregisters in stop(). onSensorChanged compares each reading's vector length against
 * a baseline and counts consecutive readings that differ by more than 0.15; after five such
 * readings it moves the baseline and stamps the time. A calm reading more than 800 ms after that
 * stamp fires onShake once, and firing stays off until a new run of movement re-arms it.
 */
package shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测器
 */
public class ShakeDetector implements SensorEventListener {

    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private double lastMagnitude;
    private long lastShakeTime;
    private int shakeCount = 0;
    private boolean shakeFired = false;
    private boolean listening = false;

    private ShakeListener listener;

    public interface ShakeListener {
        void onShake();
    }

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Only the context from the first call builds the detector, and later calls return that same
     * object whatever context they pass.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(context);
                }
            }
        }
        return instance;
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Resets state so a shake from an earlier session cannot fire at once; the baseline is taken
     * from the first reading, and only movement arms the trigger.
     */
    public void start() {
        shakeFired = true;
        // A magnitude is a square root and so never negative, so -1 marks "no baseline yet".
        lastMagnitude = -1;
        shakeCount = 0;
        listening = true;

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        listening = false;
        shakeFired = false;
        lastMagnitude = 0;
        shakeCount = 0;
        sensorManager.unregisterListener(this, accelerometer);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (!listening) {
            return;
        }
        long currentTime = event.timestamp / 1000000; // 转换为毫秒

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 计算加速度向量的模长
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        // The first reading after start() only becomes the baseline and is not compared.
        if (lastMagnitude < 0) {
            lastMagnitude = magnitude;
            return;
        }

        // 与近期基线的差异
        double delta = Math.abs(lastMagnitude - magnitude);

        // For example, with a baseline of 9.8 a reading of 10.0 gives a delta of 0.2 and counts.
        // After the fifth count, every further reading over the threshold also moves the baseline
        // and the timestamp.
        if (delta > 0.15f) {
            shakeCount++;
            // 连续 5 次超过阈值后更新基线
            if (shakeCount >= 5) {
                // 更新基线和时间
                lastMagnitude = magnitude;
                lastShakeTime = currentTime;
                shakeFired = false;
            }
        } else {
            // 静止态，超过 0.8 秒后触发一次
            shakeCount = 0;
            // A calm reading resets the count, so the five readings must come in a row. For
            // example, armed at 1000 ms, a calm reading at 1900 ms gives 900 > 800 and fires.
            if (currentTime - lastShakeTime > 800) {
                if (!shakeFired && listener != null) {
                    listener.onShake();
                }
                // The trigger is consumed even when no listener is set, so the same shake cannot
                // fire later once a listener is added.
                shakeFired = true;
            }
        }

    }
}
