/*
 * Records one touch device reading: device id and name, point count, x and y, pressure, size, tool
 * type and orientation, on top of the session type and timestamp. The fields are private and
 * written only by the nested builder, whose build copies every one of them into a new node;
 * afterwards the node offers getters plus the inherited timestamp setter.
 */
package app.sensordata;

public class TouchDeviceDataNode extends SessionNode {
    private int deviceId;
    private String deviceName;
    private float orientation;
    private int pointCount;
    private float pressure;
    private float size;
    private int toolType;
    private float x;
    private float y;

    /**
     * Returns the inherited field just as the base getter does, so getTimestamp2 gives the same
     * value.
     */
    @Override // app.sensordata.SessionNode
    public long getTimestamp() {
        return this.timestamp;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public float getOrientation() {
        return this.orientation;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public float getPressure() {
        return this.pressure;
    }

    public float getSize() {
        return this.size;
    }

    public int getToolType() {
        return this.toolType;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public String toString() {
        // Prints the nine device fields but not type or timestamp, so two nodes differing only
        // there print alike.
        return "TouchPointDataNode{deviceId=" + this.deviceId + ", deviceName=" + this.deviceName + ", pointCount=" + this.pointCount + ", x=" + this.x + ", y=" + this.y + ", pressure=" + this.pressure + ", size=" + this.size + ", toolType=" + this.toolType + ", orientation=" + this.orientation + '}';
    }

    /**
     * Extends the raw SessionNodeBuilder: build returns SessionNode and needs a cast, and the
     * inherited setType and setTimestamp return the base builder, so set the device fields first
     * in a chain.
     */
    public static class TouchDeviceDataNodeBuilder extends SessionNode.SessionNodeBuilder {
        private int deviceId;
        private String deviceName;
        private float orientation;
        private int pointCount;
        private float pressure;
        private float size;
        private int toolType;
        private float x;
        private float y;

        @Override // app.sensordata.SessionNode.SessionNodeBuilder
        public SessionNode build() {
            TouchDeviceDataNode touchDeviceDataNode = new TouchDeviceDataNode();
            touchDeviceDataNode.deviceId = this.deviceId;
            touchDeviceDataNode.deviceName = this.deviceName;
            touchDeviceDataNode.x = this.x;
            touchDeviceDataNode.y = this.y;
            touchDeviceDataNode.pressure = this.pressure;
            touchDeviceDataNode.size = this.size;
            touchDeviceDataNode.type = this.type;
            touchDeviceDataNode.timestamp = this.timestamp;
            touchDeviceDataNode.pointCount = this.pointCount;
            touchDeviceDataNode.toolType = this.toolType;
            touchDeviceDataNode.orientation = this.orientation;
            return touchDeviceDataNode;
        }

        public TouchDeviceDataNodeBuilder setDeviceId(int deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public TouchDeviceDataNodeBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public TouchDeviceDataNodeBuilder setOrientation(float orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * pointCount is taken as given and is not tied to any other field.
         */
        public TouchDeviceDataNodeBuilder setPointCount(int pointCount) {
            this.pointCount = pointCount;
            return this;
        }

        public TouchDeviceDataNodeBuilder setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        public TouchDeviceDataNodeBuilder setSize(float size) {
            this.size = size;
            return this;
        }

        public TouchDeviceDataNodeBuilder setToolType(int toolType) {
            this.toolType = toolType;
            return this;
        }

        /**
         * Coordinates are stored as given, so negative or NaN values pass through unchanged.
         */
        public TouchDeviceDataNodeBuilder setX(float x) {
            this.x = x;
            return this;
        }

        public TouchDeviceDataNodeBuilder setY(float y) {
            this.y = y;
            return this;
        }
    }
}
