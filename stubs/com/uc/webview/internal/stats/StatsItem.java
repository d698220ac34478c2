// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public class StatsItem extends com.uc.webview.internal.stats.Stat {
    public StatsItem() {}
    public int baseSize() { return 0; }
    public com.uc.webview.internal.stats.StatsItem copy() { return null; }
    public int estimateSize() { return 0; }
    public com.uc.webview.internal.stats.StatsType getType() { return null; }
    public boolean isMergeable() { return false; }
    public void reset() { }
    public java.util.HashMap toMap() { return null; }
}
