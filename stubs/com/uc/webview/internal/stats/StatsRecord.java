// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public class StatsRecord extends com.uc.webview.internal.stats.Stat {
    /** The encoded size a subclass computed, 0 while unset (subclasses keep it under either name). */
    protected int encodedSize;
    protected int DEFAULT_VALUE;
    public StatsRecord() {}
    public int baseSize() { return 0; }
    public int byteSize() { return 0; }
    public void clear() { }
    public com.uc.webview.internal.stats.StatsRecord copy() { return null; }
    public int estimateSize() { return 0; }
    public int getCode() { return 0; }
    public int getEncodedSize() { return 0; }
    public com.uc.webview.internal.stats.StatsType getType() { return null; }
    public int headerSize() { return 0; }
    public boolean isMergeable() { return false; }
    public boolean isSameKey(com.uc.webview.internal.stats.StatsRecord a0) { return false; }
    public void merge(com.uc.webview.internal.stats.StatsRecord a0) { }
    public void reset() { }
    public java.util.HashMap toMap() { return null; }
}
