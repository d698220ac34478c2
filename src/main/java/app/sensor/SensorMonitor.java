/*
 * A singleton that receives raw sensor callbacks, throttles them per type and hands them to a
 * handler thread, where SensorEventHandler derives orientation and calls aggregate. aggregate
 * forwards each reading to a SensorCollector first, then folds it into this class's own per-type
 * nodes using the same new-or-extend rule. onStart and onResume restore the thread if needed,
 * reset the nodes and run the caller's task on that thread. onPause runs the task, drops pending
 * readings and quits the thread. Types other than orientation only get nodes through onSensor,
 * which must come before their readings.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.analytics.config.AppContextHolder;

import app.sensordata.TouchPointDataNode;

import app.valtetia.LorveRexReporter;

import common.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SensorMonitor {

    private HandlerThread sensorThread;
    private Handler handler;

    /**
     * Per-type nodes, separate from the collector's own map. They are written from the onSensor
     * caller and from the handler thread.
     */
    private Map<Integer, TouchPointDataNode> nodesByType = new ConcurrentHashMap<>();

    /**
     * Reused output buffers for the rotation matrix and for the azimuth, pitch and roll angles in
     * radians.
     */
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    /**
     * Latest accelerometer and magnetic values, set by the handler; orientation waits until both
     * exist.
     */
    float[] accelValues = null;
    float[] magValues = null;

    /**
     * Guards start, resume and pause so that repeated calls of the same kind act once per
     * transition.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private Runnable resumeTask;

    private SensorCollector aggregator;


    private SensorMonitor() {
        sensorThread = new HandlerThread("sensorThread");
        sensorThread.start();
        Looper looper = sensorThread.getLooper();
        if (looper != null) {
            handler = new SensorEventHandler(this, looper);
        }
        aggregator = new SensorCollector();
    }

    public static SensorMonitor getInstance() {
        return SensorMonitor.Holder.instance;
    }


    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * builds it only once even under concurrent calls.
     */
    private static class Holder {
        static SensorMonitor instance = new SensorMonitor();
    }

    private long defaultInterval() {
        return AppContextHolder.getDefaultIntervalMs() != 0 ? AppContextHolder.getDefaultIntervalMs() : 1000;
    }

    /**
     * Picks the minimum spacing for this event's type. If the last stored sample exists and the
     * reading moves beyond the scaled threshold, the configured minimum interval applies;
     * otherwise the default applies. For example, an accelerometer with resolution 0.01 and no
     * scale set gets threshold 0.05, so a jump of 0.2 selects the minimum interval.
     */
    private long intervalFor(SensorEvent event) {
        try {
            TouchPointDataNode node = nodesByType.get(event.sensor.getType());
            if (node != null && node.getPoints().size() > 0) {
                int size = node.getPoints().size();
                TouchPointDataNode.SensorReading reading1 = node.getPoints().get(size - 1);
                if (reading1 != null && reading1.values.length > 0) {

                    float minDiff = SensorHelper.scaleThreshold(event.sensor.getType(), node.getResolution(), event.sensor.getMaximumRange());

                    if (SensorHelper.isChanged(reading1.values, event.values, minDiff, event.sensor.getType())) {
                        return AppContextHolder.getMinIntervalMs() != 0 ? AppContextHolder.getMinIntervalMs() : defaultInterval();
                    } else {
                        return defaultInterval();
                    }
                }

                return defaultInterval();
            }
            return defaultInterval();
        } catch (Exception e) {
            // Any failure is reported, and the minimum interval is returned, or the default when
            // the minimum is unset.
            LorveRexReporter.reportStatError(e.getMessage());
        }
        return AppContextHolder.getMinIntervalMs() != 0 ? AppContextHolder.getMinIntervalMs() : defaultInterval();

    }

    /**
     * Rebuilds every node from its metadata with a fresh timestamp; no samples are passed to the
     * builder. Runs on the sensor thread after start or resume and on flush.
     */
    final void resetSensors() {
        if (nodesByType != null && nodesByType.values().size() > 0) {
            ConcurrentHashMap<Integer, TouchPointDataNode> newNodesByType = new ConcurrentHashMap<>();
            for (TouchPointDataNode node : nodesByType.values()) {
                TouchPointDataNode.TouchPointDataNodeBuilder touchpointDataNodeBuilder = new TouchPointDataNode.TouchPointDataNodeBuilder();
                touchpointDataNodeBuilder.setPointCount(node.getPointCount());
                touchpointDataNodeBuilder.setMaxRange(node.getMaxRange());
                touchpointDataNodeBuilder.setName(node.getName());
                touchpointDataNodeBuilder.setVendor(node.getVendor());
                touchpointDataNodeBuilder.setScale(node.getScale());
                touchpointDataNodeBuilder.setTimestamp2(System.currentTimeMillis());
                touchpointDataNodeBuilder.setResolution(node.getResolution());
                TouchPointDataNode newNode = touchpointDataNodeBuilder.build();

                newNodesByType.put(node.getPointCount(), newNode);
            }
            nodesByType.clear();
            nodesByType.putAll(newNodesByType);
        }
    }


    /**
     * Registers a sensor with both this monitor and the collector. Without this, aggregate ignores
     * that type's readings, except for orientation.
     */
    public void onSensor(Sensor sensor) {

        TouchPointDataNode node = nodesByType.get(sensor.getType());
        if (node == null) {
            node = SensorHelper.fromSensor(sensor);
            nodesByType.put(sensor.getType(), node);
        }
        node.setTimestamp(System.currentTimeMillis());

        if (aggregator != null) {
            aggregator.recordSensor(sensor);
        }
    }


    /**
     * Needs both an accelerometer and a magnetic reading. getRotationMatrix returns false when
     * they yield no usable matrix, and the reading is then skipped. The angles are converted to
     * degrees and aggregated as orientation, with the triggering event supplying the accuracy.
     */
    static void computeOrientation(SensorMonitor thiz, SensorEvent event) {
        if (thiz.accelValues != null && thiz.magValues != null) {
            if (SensorManager.getRotationMatrix(thiz.rotationMatrix, null, thiz.accelValues, thiz.magValues)) {
                SensorManager.getOrientation(thiz.rotationMatrix, thiz.orientationAngles);
                float[] sensitiveValues = new float[]{
                        (float) Math.toDegrees(thiz.orientationAngles[0]),
                        (float) Math.toDegrees(thiz.orientationAngles[1]),
                        (float) Math.toDegrees(thiz.orientationAngles[2])
                };
                TouchPointDataNode node = thiz.nodesByType.get(Sensor.TYPE_ORIENTATION);
                if (node == null) {
                    node = SensorHelper.createOrientation();
                    thiz.nodesByType.put(Sensor.TYPE_ORIENTATION, node);
                }
                thiz.aggregate(Sensor.TYPE_ORIENTATION, sensitiveValues, event);
            }
        }
    }

    /**
     * The collector sees the reading first. Its exceptions are swallowed so that this monitor's
     * own aggregation still runs.
     */
    final void aggregate(int type, float[] values, SensorEvent event) {
        TouchPointDataNode node = nodesByType.get(type);
        if (node == null) return;
        try {
            aggregator.onSensorEvent(type, values, event);
        } catch (Exception ignored) {
        }
        if (node.getPoints().size() == 0) {
            node.setTimestamp(System.currentTimeMillis());
            TouchPointDataNode.SensorReading point = SensorHelper.newSample(values, event);
            node.getPoints().add(point);
            DebugLog.log("aggregationSensor onSensorEvent add node %s startTime: %d", SensorHelper.typeName(node.getPointCount()), node.getTimestamp2());
        } else {
            int size = node.getPoints().size();
            TouchPointDataNode.SensorReading last = node.getPoints().get(size - 1);
            // Uses the node's unscaled resolution, unlike intervalFor, which uses the scaled
            // threshold.
            if (SensorHelper.isChanged(last.values, values, node.getResolution(), type)) {
                TouchPointDataNode.SensorReading point = SensorHelper.newSample(values, event);
                point.duration = 1;
                last.duration = System.currentTimeMillis() - last.timestamp;
                DebugLog.log("aggregationSensor new type %s last.duration: %d tm = %d", SensorHelper.typeName(node.getPointCount()), last.duration, point.timestamp);
                node.getPoints().add(point);
            } else {
                // Components are kept to three unless the event comes from a rotation vector
                // sensor. Orientation readings arrive with accelerometer events, so they are cut
                // to three.
                int floatLength = Math.min(values.length, 3);
                if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    floatLength = values.length;
                }
                float[] smoothSensitiveValues = new float[floatLength];
                System.arraycopy(values, 0, smoothSensitiveValues, 0, Math.min(floatLength, values.length));
                last.values = smoothSensitiveValues;
                last.count++;
                last.duration = System.currentTimeMillis() - last.timestamp;
                if (type == Sensor.TYPE_ORIENTATION) {
                    DebugLog.log("aggregationSensor update type %s last.duration: %d tm=%d x=%f y=%f z=%f",
                            SensorHelper.typeName(node.getPointCount()),
                            last.duration, last.timestamp, smoothSensitiveValues[0], smoothSensitiveValues[1], smoothSensitiveValues[2]);
                }
            }
        }
    }

    public Map<Integer, TouchPointDataNode> getNodes() {
        return nodesByType;
    }

    /**
     * Time of the last reading of each type accepted by onEvent; 0 until the first one.
     */
    private long accTime, magTime, gyroTime, rotationTime, lightTime;

    /**
     * Returns the configured value times 1000 while the collector is collecting, and 1,000,000
     * once it stops.
     */
    public int getDelayUs() {
        if (aggregator.shouldCollect()) {
            return AppContextHolder.getDelaySeconds() * 1000;
        } else {
            return 1000 * 1000;
        }
    }

    /**
     * A reading passes if it is the first of its type or arrives at least intervalFor milliseconds
     * after the last accepted one, which then updates that stamp. For example, with a 1000 ms
     * interval, a reading 400 ms after the last accepted one is throttled. Types outside these
     * five are never throttled.
     */
    public void onEvent(SensorEvent event) {
        long timeIntervalDealWith = 0;
        boolean timeIntervalValid = true;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            timeIntervalDealWith = accTime;
            if (timeIntervalDealWith == 0 || (System.currentTimeMillis() - timeIntervalDealWith) >= intervalFor(event)) {
                accTime = System.currentTimeMillis();
            } else {
                timeIntervalValid = false;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            timeIntervalDealWith = magTime;
            if (timeIntervalDealWith == 0 || (System.currentTimeMillis() - timeIntervalDealWith) >= intervalFor(event)) {
                magTime = System.currentTimeMillis();
            } else {
                timeIntervalValid = false;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            timeIntervalDealWith = gyroTime;
            if (timeIntervalDealWith == 0 || (System.currentTimeMillis() - timeIntervalDealWith) >= intervalFor(event)) {
                gyroTime = System.currentTimeMillis();
            } else {
                timeIntervalValid = false;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            timeIntervalDealWith = rotationTime;
            if (timeIntervalDealWith == 0 || (System.currentTimeMillis() - timeIntervalDealWith) >= intervalFor(event)) {
                rotationTime = System.currentTimeMillis();
            } else {
                timeIntervalValid = false;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            timeIntervalDealWith = lightTime;
            if (timeIntervalDealWith == 0 || (System.currentTimeMillis() - timeIntervalDealWith) >= intervalFor(event)) {
                lightTime = System.currentTimeMillis();
            } else {
                timeIntervalValid = false;
            }
        }
        // Throttled readings are dropped only after the collector stops; while it collects, every
        // reading is forwarded.
        if (!aggregator.shouldCollect() && !timeIntervalValid) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = event;
        // The platform reuses the event, so its values are copied before the handoff.
        message.getData().putFloatArray("values", event.values.clone());
        handler.sendMessage(message);
    }

    public void onPause(Runnable task) {
        // Acts only when running. The task is posted before quitSafely, which still delivers
        // messages already due, so the task runs while queued readings are removed. The final tick
        // lets an expired window trigger its upload.
        if (running.getAndSet(false)) {
            DebugLog.log("sensor onPause:" + AppContextHolder.getVersionTag());
            handler.post(task);
            handler.removeMessages(1);
            handler.removeCallbacks(resumeTask);
            sensorThread.quitSafely();
            aggregator.tick();
        }
    }

    public void onResume(Runnable task) {
        // Acts only on the transition to running. The thread is rebuilt when it has died or its
        // handler refuses a post, as it does once the looper quits. The node reset is queued ahead
        // of the caller's task.
        if (!running.getAndSet(true)) {
            DebugLog.log("sensor onResume:" + AppContextHolder.getVersionTag());
            if (!sensorThread.isAlive() || !handler.post(() -> { })) {
                sensorThread = new HandlerThread("sensorThread");
                sensorThread.start();
                Looper looper = sensorThread.getLooper();
                if (looper != null) {
                    handler = new SensorEventHandler(this, looper);
                }
            }
            resumeTask = task;
            handler.post(this::resetSensors);
            handler.post(resumeTask);
        }
    }

    /**
     * Same steps as onResume and the same running flag, so whichever of the two comes first after
     * a pause does the work.
     */
    public void onStart(Runnable task) {
        if (!running.getAndSet(true)) {
            DebugLog.log("sensor onStart:" + AppContextHolder.getVersionTag());
            if (!sensorThread.isAlive() || !handler.post(() -> { })) {
                sensorThread = new HandlerThread("sensorThread");
                sensorThread.start();
                Looper looper = sensorThread.getLooper();
                if (looper != null) {
                    handler = new SensorEventHandler(this, looper);
                }
            }
            resumeTask = task;
            handler.post(this::resetSensors);
            handler.post(resumeTask);
        }
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Queues message 3 so that resetSensors runs on the sensor thread, in order with pending
     * readings.
     */
    public void flush() {
        try {
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
        } catch (Exception ignored) {
        }
    }
}
