/*
 * Keeps a time-limited sample log for each sensor type and sends it once as a single report.
 * SensorMonitor passes registrations to recordSensor and readings to onSensorEvent. Each reading
 * runs checkDuration, which starts the clock on its first call and hands upload to a background
 * task once the elapsed seconds reach the target. A reading that differs from the last stored one
 * by more than the node's resolution opens a new sample; a close reading extends the last sample
 * instead. shouldCollect gates both entry points and stops intake after the window closes.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Looper;

import app.analytics.config.AppContextHolder;

import app.session.UtTracker;

import app.model6.EventEntry;

import app.sensordata.TouchPointDataNode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.valtetia.LorveRexReporter;

import common.DebugLog;

import com.alrivik.files.util.TaskRunner2;

import app.fileio2.FileUtils2;
import app.logging2.Logger2;
import util.PathUtil;

public class SensorCollector {

    /**
     * Nodes keyed by sensor type, filled by recordSensor. onSensorEvent adds only orientation
     * itself, and light is never added, so light readings are dropped here.
     */
    private Map<Integer, TouchPointDataNode> sensorsByType = new ConcurrentHashMap<>();

    /**
     * Holds one SensorRecord per node, added when the node gets its first sample; upload
     * serialises them in this order.
     */
    List<EventEntry> nodes = Collections.synchronizedList(new ArrayList<EventEntry>());


    /**
     * Collection window in seconds; shouldCollect may replace it with the configured value, capped
     * at 300.
     */
    private int targetDuration = 180;
    private long currentDuration = 0;

    /**
     * Set before the upload task is queued, so later duration checks never queue a second upload.
     */
    private boolean uploaded = false;


    private long startTime = -1;

    public SensorCollector() {
        Handler mainThread = new Handler(Looper.getMainLooper());
    }


    /**
     * Every entry is described against one baseline taken here and encoded piece by piece. The
     * result is wrapped so that the body decodes to {"sensor":"a|b|c"}. The route id is the
     * current session id when a session exists, and otherwise the start time in milliseconds.
     */
    public static void upload(SensorCollector collector) {
        long baseTime = System.currentTimeMillis();
        List<EventEntry> entries = collector.nodes;
        StringBuilder sbSensor = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            String recordText;
            if (i == 0) {
                recordText = entries.get(i).describe(baseTime);
            } else {
                recordText = "|" + entries.get(i).describe(baseTime);
            }
            String urlEncodedStr = "";
            try {
                urlEncodedStr = URLEncoder.encode(recordText, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            sbSensor.append(urlEncodedStr);
        }
        // URL-encoded form of {"sensor":"<samples>"}
        StringBuilder sbSensorData = new StringBuilder();
        sbSensorData.append("%7B");

        sbSensorData.append("%22sensor%22");
        sbSensorData.append("%3A");
        sbSensorData.append("%22").append(sbSensor);
        sbSensorData.append("%22");

        sbSensorData.append("%7D");
        if (AppContextHolder.isDebugMode()) {
            try {

                // In debug builds only, a copy of the payload is written under the "lorverex"
                // directory. Any failure here is swallowed, so the report is still sent.
                String PATH = PathUtil.resolveDir(AppContextHolder.getContext(), "lorverex") + "/lorverex_fast_" + System.currentTimeMillis() + ".txt";
                FileUtils2.createFile(PATH);
                File current = new File(PATH);
                FileUtils2.writeString(current, sbSensorData.toString());
            } catch (Exception e) {
            }
        }
        Logger2.log("fast_collect %s", sbSensorData.toString());
        String routeId = String.valueOf(collector.startTime);

        String routeIdR = UtTracker.getInstance().getSessionInfo() != null ? UtTracker.getInstance().getSessionInfo().getSessionId() : routeId;

        LorveRexReporter.reportRouteFastSensor(AppContextHolder.getContext(), routeIdR, sbSensorData.toString());

    }


    /**
     * The first call only records the start time. Later calls turn elapsed time into whole
     * seconds: a call 180,500 ms after the start gives 180, which meets the default target of 180.
     * With no entries, uploaded stays false, so a later call can still upload.
     */
    private void checkDuration() {
        Logger2.log("fast_collect %s", "checkDuration  mTargetDuration: " + targetDuration);
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
            return;
        }

        currentDuration = ((System.currentTimeMillis() - startTime) / 1000);
        Logger2.log("fast_collect %s", "checkDuration  mCurrentDuration: " + currentDuration);
        if (currentDuration >= targetDuration && !uploaded) {

            if (nodes != null && nodes.size() > 0) {
                uploaded = true;
                TaskRunner2.execute(() -> upload(SensorCollector.this));
            }
        }
    }

    /**
     * Creates or refreshes this collector's node for the sensor type. Light sensors are skipped,
     * which leaves their readings without a node.
     */
    public void recordSensor(Sensor sensor) {
        if (!shouldCollect()) return;

        if (sensor.getType() == Sensor.TYPE_LIGHT) {
            return;
        }

        TouchPointDataNode node = sensorsByType.get(sensor.getType());

        if (node == null) {
            node = SensorHelper.fromSensor(sensor);
            sensorsByType.put(sensor.getType(), node);
        }
        node.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Orientation is the only type whose node is created on demand here. Any other type must first
     * be registered through recordSensor, or its reading is ignored.
     */
    public void onSensorEvent(int type, float[] values, SensorEvent sensorEvent) {
        if (!shouldCollect()) return;

        TouchPointDataNode node = sensorsByType.get(type);

        if (type == Sensor.TYPE_ORIENTATION) {

            if (node == null) {
                node = SensorHelper.createOrientation();
                sensorsByType.put(Sensor.TYPE_ORIENTATION, node);
            }
        }

        if (node == null) return;

        checkDuration();

        // The first sample also creates the record that stands for this node in the report.
        if (node.getPoints().size() == 0) {
            node.setTimestamp(System.currentTimeMillis());
            TouchPointDataNode.SensorReading point = SensorHelper.newSample(values, sensorEvent);
            node.getPoints().add(point);
            SensorRecord record = new SensorRecord();
            record.accepts(node);
            nodes.add(record);
            DebugLog.log("aggregationSensor onSensorEvent add node %s startTime: %d", SensorHelper.typeName(node.getPointCount()), node.getTimestamp2());
        } else {
            int lastIndex = node.getPoints().size() - 1;
            TouchPointDataNode.SensorReading last = node.getPoints().get(lastIndex);
            // Compares against the node's raw resolution. A larger change starts a new sample and
            // closes the previous one by setting its duration to the time since its start.
            if (SensorHelper.isChanged(last.values, values, node.getResolution(), type)) {
                TouchPointDataNode.SensorReading point = SensorHelper.newSample(values, sensorEvent);
                point.duration = 1;

                last.duration = System.currentTimeMillis() - last.timestamp;
                DebugLog.log("aggregationSensor new type %s last.duration: %d tm = %d", SensorHelper.typeName(node.getPointCount()), last.duration, point.timestamp);

                node.getPoints().add(point);
            } else {
                // Within threshold, the last sample takes the newest values, up to three
                // components, and counts one more reading. For example, a sample started at 10,000
                // ms and updated at 10,750 ms gets a duration of 750.
                int floatLength = Math.min(values.length, 3);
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


    /**
     * Refreshes targetDuration from configuration only when the configured value is positive,
     * clamping 600 to 300, for example. Because currentDuration is updated by checkDuration, this
     * returns false once the window has elapsed.
     */
    public boolean shouldCollect() {

        if (AppContextHolder.getTargetDuration() > 0) {
            targetDuration = AppContextHolder.getTargetDuration();
            if (targetDuration >= 300) {
                targetDuration = 300;
            }
        }

        return AppContextHolder.isCollectEnabled() && currentDuration < targetDuration;
    }

    /**
     * Advances the clock without a reading; SensorMonitor calls it on pause so that an expired
     * window can still trigger upload.
     */
    public void tick() {
        checkDuration();
    }

}
