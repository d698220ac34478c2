// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public class Stat extends com.uc.webview.internal.stats.BaseStat {
    public Stat() {}
    public com.uc.webview.internal.stats.Stat copy() { return null; }
    public int getBaseSize() { return 0; }
    public int getSize() { return 0; }
    public com.uc.webview.internal.stats.StatType getType() { return null; }
    public boolean hasSameKey(com.uc.webview.internal.stats.Stat a0) { return false; }
    public boolean isMergeable() { return false; }
    public void mergeFrom(com.uc.webview.internal.stats.Stat a0) { }
    public void reset() { }
    public java.util.HashMap toMap() { return null; }
}
