/*
 * Turns one sensor node into report data. accepts copies the node's metadata, sample list and base
 * time, and stamps the record's offset. buildString renders a metadata header and one entry per
 * sample, and createRecord builds a structured item from the same fields. Sample times are
 * relative to the node's base time, and describe appends the offset relative to a caller's
 * baseline.
 */
package app.sensor;

import android.hardware.Sensor;

import com.uc.anticheat.lorverex.util.CommonDef;

import app.analytics.config.AppContextHolder;

import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.model6.ReportBuilder;

import app.sensordata.DataNode;
import app.sensordata.TouchPointDataNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import common.DebugLog;

public class SensorRecord extends BaseRecord {
    private int sensorType;
    private String sensorName;
    private String vendor;
    private float resolution;
    private float power;
    private float maxRange;
    private long baseTime;

    /**
     * After accepts, this holds the list returned by the node's getPoints, the same call
     * SensorCollector adds samples through.
     */
    private List<TouchPointDataNode.SensorReading> samples = new CopyOnWriteArrayList<>();

    @Override
    public boolean accepts(DataNode n) {
        if (n instanceof TouchPointDataNode) {
            TouchPointDataNode xyzDataNode = (TouchPointDataNode) n;
            xyzDataNode.getX();
            this.sensorName = xyzDataNode.getName();
            this.vendor = xyzDataNode.getVendor();
            this.sensorType = xyzDataNode.getPointCount();
            this.resolution = xyzDataNode.getResolution();
            setOffset(AppContextHolder.getAdjustedTimestamp());
            this.power = xyzDataNode.getScale();
            this.maxRange = xyzDataNode.getMaxRange();
            this.samples = xyzDataNode.getPoints();
            this.baseTime = xyzDataNode.getTimestamp2();

            return true;
        }
        return false;
    }

    @Override
    public String describe(long baselineTimeStamp) {
        // For example, an offset of 5,000 with a baseline of 65,000 appends -60000 after the
        // rendered text.
        long diff = getOffset() - baselineTimeStamp;
        DebugLog.log("sensor type %d  baselineTimeStamp %d getTimeStamp() %d diff %d", sensorType, baselineTimeStamp, getOffset(), diff);
        return buildString().append(diff).toString();
    }

    @Override
    public EventDataItem createRecord() {
        ReportBuilder sensorEventDataItem = new ReportBuilder();
        sensorEventDataItem.setLabel(getUrl());
        sensorEventDataItem.setSize(2701);
        sensorEventDataItem.setPath("sensor");
        HashMap<String, Object> info = new HashMap<>();

        info.put("name", sensorName);
        info.put("vendor", vendor);
        info.put("ori_maxr", maxRange);
        info.put("transform_r", 0F);
        info.put("power", power);
        info.put("resolution", resolution);
        List<TouchPointDataNode.SensorReading> sampleSnapshot = new ArrayList<>(samples);
        info.put("count", sampleSnapshot.size());

        sensorEventDataItem.setAttributes(info);
        sensorEventDataItem.setItems(sampleSnapshot);
        sensorEventDataItem.value = getOffset();
        return sensorEventDataItem;
    }

    @Override
    public String getMessage() {
        return "sensor";
    }

    @Override
    public int getLevel() {
        return 2701;
    }

    @Override
    public String getUrl() {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                return "acc";
            case Sensor.TYPE_GYROSCOPE:
                return "gyr";
            case Sensor.TYPE_ROTATION_VECTOR:
                return "rotation";
            case Sensor.TYPE_LIGHT:
                return "light";
            case Sensor.TYPE_ORIENTATION:
                return "orientation";
            default:
                return "";
        }
    }


    public StringBuilder buildString() {
        // A single snapshot feeds both the count and the sample entries, so readings added in the
        // meantime cannot make them disagree.
        List<TouchPointDataNode.SensorReading> sampleSamples = new ArrayList<>();
        sampleSamples.addAll(samples);
        StringBuilder sensorStr = new StringBuilder();
        sensorStr.append(getUrl());
        sensorStr.append(CommonDef.Separator.ITEM.split());
        sensorStr.append("name=").append(sensorName).append(kvSeparator());
        sensorStr.append("vendor=").append(vendor).append(kvSeparator());
        sensorStr.append("power=").append(power).append(kvSeparator());
        sensorStr.append("ori_maxr=").append(maxRange).append(kvSeparator());
        sensorStr.append("transform_r=").append(0F).append(kvSeparator());
        sensorStr.append("count=").append(sampleSamples.size()).append(kvSeparator());
        sensorStr.append("resolution=").append(resolution).append(CommonDef.Separator.ITEM.split());
        for (int i = 0; i < sampleSamples.size(); i++) {
            TouchPointDataNode.SensorReading sample = sampleSamples.get(i);
            float[] values = sample.values;
            // Light samples write only the raw first value, without dividing by the max range.
            if (sensorType == Sensor.TYPE_LIGHT) {
                if (values.length >= 1) {
                    sensorStr.append("x=").append(sample.values[0]).append(kvSeparator());
                }
            } else {
                for (int j = 0; j < values.length; j++) {
                    if (j > 3) {
                        break;
                    }
                    sensorStr.append(j == 1 ? "y=" : (j == 2 ? "z=" : (j == 3 ? "r=" : "x=")));
                    float value = values[j];
                    // Divided by the max range and printed with six decimals in an English locale,
                    // so 4.9 with a max range of 19.6 prints 0.250000. A max range of 0 gives
                    // Infinity or NaN instead of throwing.
                    float relateValue = value / maxRange;
                    sensorStr.append(String.format(Locale.ENGLISH, "%.6f", relateValue)).append(kvSeparator());
                }
            }
            sensorStr.append("c=").append(sample.count).append(kvSeparator());
            sensorStr.append("d=").append(sample.duration).append(kvSeparator());
            // A sample at 12,300 ms on a node based at 12,000 ms writes tm=300.
            sensorStr.append("tm=").append(sample.timestamp - baseTime);
            if (i != sampleSamples.size() - 1)
                sensorStr.append(CommonDef.Separator.SUB_ITEM.split());
        }
        sensorStr.append(CommonDef.Separator.ITEM.split());
        DebugLog.log("sensor_assemble sample size %d sensor_str : %s", sampleSamples.size(), sensorStr.toString());
        return sensorStr;
    }

    String kvSeparator() {
        return CommonDef.Separator.KV.split();
    }


    @Override
    public String toString() {
        // Unlike describe, appends the absolute offset.
        return buildString().append(getOffset()).toString();
    }

}
