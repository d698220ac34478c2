/*
 * Holder pairing a NetworkState with a long time value; the detect-time methods read and write the
 * same field as the timestamp methods.
 */
package network.state;

import com.alrivik.base.connectcheck.net.NetworkState;

public class UrlDetectResult {

    private NetworkState state;

    private long timestamp;

    /**
     * Leaves state null and timestamp 0 until the setters are called.
     */
    public UrlDetectResult(){}

    public long getTimestamp() {
        return timestamp;
    }

    public NetworkState getState() {
        return state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(NetworkState state) {
        this.state = state;
    }


    /**
     * detectUrl is not kept, and timeCost is stored as the timestamp, so getTimestamp and
     * getDetectTime both return the value passed here.
     */
    public UrlDetectResult(String detectUrl, NetworkState state, long timeCost) {
        this.state = state;
        this.timestamp = timeCost;
    }

    /** Same as {@link #getTimestamp()}: when the result was detected. */
    public long getDetectTime() {
        return getTimestamp();
    }

    /** Same as {@link #setTimestamp(long)}. */
    public void setDetectTime(long detectTime) {
        setTimestamp(detectTime);
    }

}
