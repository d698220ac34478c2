/*
 * Stateless helpers shared by SensorMonitor and SensorCollector. They build a node from a sensor's
 * metadata and copy a reading into a sample. They also decide whether a reading differs enough
 * from the last sample to start a new one, and choose that threshold per type. Nodes store the
 * sensor type through setPointCount, and callers read it back with getPointCount.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import app.analytics.config.AppContextHolder;

import app.sensordata.TouchPointDataNode;

import common.DebugLog;

public class SensorHelper {
    /**
     * Gives the derived orientation node fixed metadata: a max range of 360, a resolution of 1.0
     * and an empty vendor.
     */
    public static TouchPointDataNode createOrientation() {
        TouchPointDataNode.TouchPointDataNodeBuilder touchpointDataNodeBuilder = new TouchPointDataNode.TouchPointDataNodeBuilder();
        touchpointDataNodeBuilder.setPointCount(Sensor.TYPE_ORIENTATION);
        touchpointDataNodeBuilder.setMaxRange(360f);
        touchpointDataNodeBuilder.setName("orientation");
        touchpointDataNodeBuilder.setVendor("");
        touchpointDataNodeBuilder.setScale(1.0f);
        touchpointDataNodeBuilder.setTimestamp2(System.currentTimeMillis());
        touchpointDataNodeBuilder.setResolution(1.0f);
        return touchpointDataNodeBuilder.build();
    }

    public static TouchPointDataNode fromSensor(Sensor sensor) {
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            return createOrientation();
        } else {
            TouchPointDataNode.TouchPointDataNodeBuilder touchpointDataNodeBuilder = new TouchPointDataNode.TouchPointDataNodeBuilder();
            touchpointDataNodeBuilder.setPointCount(sensor.getType());
            touchpointDataNodeBuilder.setMaxRange(sensor.getMaximumRange());
            touchpointDataNodeBuilder.setName(sensor.getName());
            touchpointDataNodeBuilder.setVendor(sensor.getVendor());
            // The sensor's power draw goes into the scale field, which SensorRecord reports as
            // power.
            touchpointDataNodeBuilder.setScale(sensor.getPower());
            touchpointDataNodeBuilder.setTimestamp2(System.currentTimeMillis());
            touchpointDataNodeBuilder.setResolution(sensor.getResolution());
            return touchpointDataNodeBuilder.build();
        }
    }

    /**
     * Copies the values so that later writes to the caller's array do not reach the stored sample.
     * The new sample starts with count 1 and a wall-clock timestamp.
     */
    public static TouchPointDataNode.SensorReading newSample(float[] values, SensorEvent event) {
        TouchPointDataNode.SensorReading point = new TouchPointDataNode.SensorReading();
        int floatLength = values.length;
        float[] smoothValues = new float[floatLength];
        System.arraycopy(values, 0, smoothValues, 0, Math.min(floatLength, values.length));
        point.values = smoothValues;
        point.count = 1;
        point.timestamp = System.currentTimeMillis();
        point.accuracy = event.accuracy;
        return point;
    }

    /**
     * Returns true when any of the first four components moved by strictly more than threshold.
     * Missing or empty arrays, or a current array shorter than the last one, count as unchanged.
     * For example, last [0, 0, 9.8] and current [0.5, 0, 9.8] with threshold 0.3 return true at
     * index 0.
     */
    public static boolean isChanged(float[] last, float[] values, float threshold, int type) {
        if (last == null || last.length == 0 || values == null || values.length == 0) {
            return false;
        }
        if (values.length < last.length) return false;
        for (int i = 0; i < last.length; i++) {
            if (i > 3) break;
            if (type == Sensor.TYPE_LIGHT) {
                DebugLog.log("Sensor_check2 type %s length %d lastValue[%d] %f - current % f = %f minDiff %f",
                        typeName(type), values.length, i, last[i], values[i], Math.abs(last[i] - values[i]), threshold);
            }
            if (Math.abs(last[i] - values[i]) > threshold) {
                return true;
            }
            // Light readings are judged on their first component alone.
            if (type == Sensor.TYPE_LIGHT) return false;
        }
        return false;
    }

    public static String typeName(int type) {
        if (type == Sensor.TYPE_ACCELEROMETER) {
            return "acc";
        } else if (type == Sensor.TYPE_ORIENTATION) {
            return "ori";
        } else if (type == Sensor.TYPE_LIGHT) {
            return "light";
        } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
            return "rotation";
        } else if (type == Sensor.TYPE_GYROSCOPE) {
            return "gry";
        }
        return "";
    }

    /**
     * Motion and light thresholds are multiplied by the configured scale, or by 5 when it is zero,
     * so 0.01 becomes 0.05. Orientation always uses 3.6, and other types keep the threshold as
     * given.
     */
    public static float scaleThreshold(int type, float threshold, float maxRange) {
        if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_ROTATION_VECTOR || type == Sensor.TYPE_GYROSCOPE) {
            return threshold * (AppContextHolder.getThresholdScale() == 0 ? 5 : AppContextHolder.getThresholdScale());
        } else if (type == Sensor.TYPE_ORIENTATION) {
            return 3.6f;
        } else if (type == Sensor.TYPE_LIGHT) {
            return threshold * (AppContextHolder.getThresholdScale() == 0 ? 5 : AppContextHolder.getThresholdScale());
        } else {
            return threshold;
        }
    }

    /**
     * Averages each value with up to two neighbours on each side, using fewer at the ends. For
     * example, [1, 2, 3, 4, 5] gives 2 at index 0 and 3 at index 2.
     */
    public static float[] smooth(float[] values) {
        int k = 2;
        int n = values.length;
        float[] sensitiveValues = new float[n];
        for (int i = 0; i < n; i++) {
            int start = Math.max(0, i - k);
            int end = Math.min(n - 1, i + k);
            float sum = 0;
            for (int j = start; j <= end; j++) sum += values[j];
            sensitiveValues[i] = sum / (end - start + 1);
        }
        return sensitiveValues;
    }
}
