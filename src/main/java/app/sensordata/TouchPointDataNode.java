/*
 * Holds a snapshot of one sensor: name and vendor, range, resolution, scale, x, y and z values, a
 * sample time and a list of raw readings with a separate count. The private constructor leaves the
 * builder as the only way to create one, and clone goes back through a new builder. The readings
 * list is passed by reference from builder to node to any clone, so all of them share one list.
 */
package app.sensordata;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TouchPointDataNode extends SessionNode implements Cloneable {
    private float maxRange;
    private String name;
    private int pointCount;
    /**
     * This CopyOnWriteArrayList default never survives, because build always overwrites it with
     * the builder's list, an ArrayList unless setPoints supplied another, or null if setPoints was
     * given null.
     */
    private List<SensorReading> points = new CopyOnWriteArrayList();
    private float resolution;
    private float scale;
    private long sampleTime;
    private String vendor;
    private float x;
    private float y;
    private float z;

    /**
     * name and vendor go back through the stripping setters: an already stripped value is
     * unchanged, but a null left by a builder that never set it becomes an empty string in the
     * copy.
     */
    @Override // java.lang.Object
    public Object clone() throws CloneNotSupportedException {
        TouchPointDataNodeBuilder touchPointDataNodeBuilder = new TouchPointDataNodeBuilder();
        touchPointDataNodeBuilder.setName(this.name);
        touchPointDataNodeBuilder.setVendor(this.vendor);
        touchPointDataNodeBuilder.setPointCount(this.pointCount);
        // type is not carried over
        touchPointDataNodeBuilder.setMaxRange(this.maxRange);
        touchPointDataNodeBuilder.timestamp = this.timestamp;
        touchPointDataNodeBuilder.setScale(this.scale);
        touchPointDataNodeBuilder.setX(this.x);
        touchPointDataNodeBuilder.setY(this.y);
        touchPointDataNodeBuilder.setZ(this.z);
        touchPointDataNodeBuilder.setResolution(this.resolution);
        // Passes the list reference on, so the clone and this node read and write one list.
        touchPointDataNodeBuilder.setPoints(this.points);
        touchPointDataNodeBuilder.setSampleTime(this.sampleTime);
        return touchPointDataNodeBuilder.build();
    }

    public float getMaxRange() {
        return this.maxRange;
    }

    public String getName() {
        return this.name;
    }

    public float getScale() {
        return this.scale;
    }

    public float getResolution() {
        return this.resolution;
    }

    public long getSampleTime() {
        return this.sampleTime;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    /**
     * Returns the live list, not a copy; changes made through it also reach any clone.
     */
    public List<SensorReading> getPoints() {
        return this.points;
    }

    public String getVendor() {
        return this.vendor;
    }

    public float getX() {
        return this.x;
    }

    /**
     * Leaves out points, pointCount, scale, sampleTime, type and timestamp, printing only the
     * sensor description and axis values.
     */
    public String toString() {
        return "TouchPointDataNode{mName=" + this.name + ", maxRange=" + this.maxRange + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z + ", mResolution=" + this.resolution + ", mVendor=" + this.vendor + '}';
    }

    /**
     * Lets sampleTime change after building, unlike the other sensor fields.
     */
    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    /**
     * Private so that instances come only from the builder's build.
     */
    private TouchPointDataNode() {
    }

    /**
     * One raw reading with a value array of any length, a count, a timestamp, a duration and an
     * accuracy; all fields are public and mutable, the numbers start at 0 and values starts as
     * null.
     */
    public static class SensorReading {
        public float[] values;
        public int count = 0;
        public long timestamp = 0;
        public long duration = 0;
        public int accuracy = 0;

        public String toString() {
            // JSONObject.put can throw JSONException, in which case the catch builds the same
            // shape by hand; values is rendered by Arrays.toString as a string, so a null array
            // prints as the text null.
            try {
                JSONObject json = new JSONObject();
                json.put("values", Arrays.toString(this.values));
                json.put("count", this.count);
                json.put("timeStamp", this.timestamp);
                json.put("duration", this.duration);
                json.put("accuracy", this.accuracy);
                return json.toString();
            } catch (Exception unused) {
                return "{\"values\":\"" + Arrays.toString(this.values) + "\",\"count\":" + this.count + ",\"timeStamp\":" + this.timestamp + ",\"duration\":" + this.duration + ",\"accuracy\":" + this.accuracy + '}';
            }
        }
    }

    public static class TouchPointDataNodeBuilder extends SessionNode.SessionNodeBuilder<TouchPointDataNode> {
        private float maxRange;
        private String name;
        private int pointCount;
        /**
         * Without setPoints, a built node gets this very instance, so reusing one builder makes
         * its nodes share a list.
         */
        private List<SensorReading> points = new ArrayList();
        private float resolution;
        private float scale;
        private long sampleTime;
        private String vendor;
        private float x;
        private float y;
        private float z;

        @Override // app.sensordata.SessionNode.SessionNodeBuilder
        public TouchPointDataNode build() {
            TouchPointDataNode touchPointDataNode = new TouchPointDataNode();
            touchPointDataNode.name = this.name;
            touchPointDataNode.x = this.x;
            touchPointDataNode.y = this.y;
            touchPointDataNode.z = this.z;
            touchPointDataNode.maxRange = this.maxRange;
            touchPointDataNode.resolution = this.resolution;
            touchPointDataNode.timestamp = this.timestamp;
            touchPointDataNode.vendor = this.vendor;
            touchPointDataNode.scale = this.scale;
            touchPointDataNode.points = this.points;
            touchPointDataNode.pointCount = this.pointCount;
            touchPointDataNode.sampleTime = this.sampleTime;
            return touchPointDataNode;
        }

        public TouchPointDataNodeBuilder setMaxRange(float maxRange) {
            this.maxRange = maxRange;
            return this;
        }

        public TouchPointDataNodeBuilder setName(String name) {
            // Removes every whitespace character, not just the ends, so My Sensor becomes
            // MySensor; null or empty input becomes an empty string because TextUtils.isEmpty
            // treats both as empty.
            this.name = !TextUtils.isEmpty(name) ? name.replaceAll("\\s", "") : "";
            return this;
        }

        public TouchPointDataNodeBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public TouchPointDataNodeBuilder setResolution(float resolution) {
            this.resolution = resolution;
            return this;
        }

        public TouchPointDataNodeBuilder setSampleTime(long sampleTime) {
            this.sampleTime = sampleTime;
            return this;
        }

        /**
         * Stored independently of points and never checked against the list's size.
         */
        public TouchPointDataNodeBuilder setPointCount(int pointCount) {
            this.pointCount = pointCount;
            return this;
        }

        public TouchPointDataNodeBuilder setPoints(List<SensorReading> points) {
            this.points = points;
            return this;
        }

        public TouchPointDataNodeBuilder setVendor(String vendor) {
            // Same whitespace stripping and null handling as setName.
            this.vendor = !TextUtils.isEmpty(vendor) ? vendor.replaceAll("\\s", "") : "";
            return this;
        }

        public TouchPointDataNodeBuilder setX(float x) {
            this.x = x;
            return this;
        }

        public TouchPointDataNodeBuilder setY(float y) {
            this.y = y;
            return this;
        }

        public TouchPointDataNodeBuilder setZ(float z) {
            this.z = z;
            return this;
        }
    }
}
