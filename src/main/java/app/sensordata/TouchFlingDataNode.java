/*
 * Describes a fling as a start and an end touch sample, each with x, y, pressure and size, plus
 * device id and name, point count, tool type, orientation and the session type and timestamp. The
 * private fields are written only by the nested builder, whose build copies all of them into a
 * fresh node; the node then exposes getters and the inherited timestamp setter.
 */
package app.sensordata;

public class TouchFlingDataNode extends SessionNode {
    private int deviceId;
    private String deviceName;
    /**
     * End values pair field by field with the start values below, and nothing compares them:
     * startX 10 with endX 10 is kept as is, giving a zero difference in x.
     */
    private float endPressure;
    private float endSize;
    private float endX;
    private float endY;
    private float orientation;
    private int pointCount;
    private float startPressure;
    private float startSize;
    private float startX;
    private float startY;
    private int toolType;

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    public int getToolType() {
        return this.toolType;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public float getEndPressure() {
        return this.endPressure;
    }

    public float getEndSize() {
        return this.endSize;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getEndY() {
        return this.endY;
    }

    public float getOrientation() {
        return this.orientation;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public float getStartPressure() {
        return this.startPressure;
    }

    public float getStartSize() {
        return this.startSize;
    }

    public String toString() {
        // Prints every own field, start values before end values, but not type or timestamp.
        return "TouchFlingDataNode{pointCount=" + this.pointCount + ", toolType=" + this.toolType + ", orientation=" + this.orientation + ", deviceId=" + this.deviceId + ", deviceName=" + this.deviceName + ", startX=" + this.startX + ", startY=" + this.startY + ", startPressure=" + this.startPressure + ", startSize=" + this.startSize + ", endX=" + this.endX + ", endY=" + this.endY + ", endPressure=" + this.endPressure + ", endSize=" + this.endSize + '}';
    }

    /**
     * Extends the raw SessionNodeBuilder, so build returns SessionNode and must be cast to reach
     * the start and end getters, and the inherited setType and setTimestamp return the base
     * builder; chain the fling setters first and set type and timestamp last.
     */
    public static class TouchFlingDataNodeBuilder extends SessionNode.SessionNodeBuilder {
        private int deviceId;
        private String deviceName;
        private float endPressure;
        private float endSize;
        private float endX;
        private float endY;
        private float orientation;
        private int pointCount;
        private float startPressure;
        private float startSize;
        private float startX;
        private float startY;
        private int toolType;

        @Override // app.sensordata.SessionNode.SessionNodeBuilder
        public SessionNode build() {
            TouchFlingDataNode touchFlingDataNode = new TouchFlingDataNode();
            touchFlingDataNode.deviceId = this.deviceId;
            touchFlingDataNode.startX = this.startX;
            touchFlingDataNode.startY = this.startY;
            touchFlingDataNode.startPressure = this.startPressure;
            touchFlingDataNode.startSize = this.startSize;
            touchFlingDataNode.endX = this.endX;
            touchFlingDataNode.endY = this.endY;
            touchFlingDataNode.endPressure = this.endPressure;
            touchFlingDataNode.endSize = this.endSize;
            touchFlingDataNode.type = this.type;
            touchFlingDataNode.timestamp = this.timestamp;
            touchFlingDataNode.pointCount = this.pointCount;
            touchFlingDataNode.toolType = this.toolType;
            touchFlingDataNode.orientation = this.orientation;
            touchFlingDataNode.deviceName = this.deviceName;
            return touchFlingDataNode;
        }

        /**
         * The id and name are independent; nothing checks that they describe the same device.
         */
        public TouchFlingDataNodeBuilder setDeviceId(int deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public TouchFlingDataNodeBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * The value is taken as given; an end pressure lower than or equal to the start pressure
         * is stored unchanged.
         */
        public TouchFlingDataNodeBuilder setEndPressure(float endPressure) {
            this.endPressure = endPressure;
            return this;
        }

        public TouchFlingDataNodeBuilder setEndSize(float endSize) {
            this.endSize = endSize;
            return this;
        }

        public TouchFlingDataNodeBuilder setEndX(float endX) {
            this.endX = endX;
            return this;
        }

        public TouchFlingDataNodeBuilder setEndY(float endY) {
            this.endY = endY;
            return this;
        }

        public TouchFlingDataNodeBuilder setOrientation(float orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * pointCount is not checked against anything, so 0 or a negative count is accepted.
         */
        public TouchFlingDataNodeBuilder setPointCount(int pointCount) {
            this.pointCount = pointCount;
            return this;
        }

        public TouchFlingDataNodeBuilder setStartPressure(float startPressure) {
            this.startPressure = startPressure;
            return this;
        }

        public TouchFlingDataNodeBuilder setStartSize(float startSize) {
            this.startSize = startSize;
            return this;
        }

        /**
         * Start coordinates are stored raw, with no clamping, so negative or NaN values pass into
         * the node.
         */
        public TouchFlingDataNodeBuilder setStartX(float startX) {
            this.startX = startX;
            return this;
        }

        public TouchFlingDataNodeBuilder setStartY(float startY) {
            this.startY = startY;
            return this;
        }

        public TouchFlingDataNodeBuilder setToolType(int toolType) {
            this.toolType = toolType;
            return this;
        }
    }
}
