/*
 * Mutable settings for one detection stream: its name, a minimum duration, and an output width and
 * height. These default to 1000 and 400 by 400.
 */
package app.detect;

public class DetectConfig {
    /**
     * StreamDetector uses this as the minDuration of its time_limit strategy.
     */
    private long minDuration = 1000;
    private int width = 400;
    private int height = 400;
    private String streamName;

    public DetectConfig(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
