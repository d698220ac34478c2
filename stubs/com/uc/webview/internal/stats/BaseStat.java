// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public class BaseStat {
    /** The size that getSize computed, 0 while unset; subclasses fill and reset it. */
    protected int cachedSize;
    public BaseStat() {}
    /** Renders a record as its type name followed by its fields. */
    public static String format(String a0, java.util.HashMap a1) { return a0 + (a1 == null ? "{}" : a1.toString()); }
    public com.uc.webview.internal.stats.BaseStat copy() { return null; }
    public int getBaseSize() { return 0; }
    public int getSize() { return 0; }
    public com.uc.webview.internal.stats.StatType getType() { return null; }
    public void reset() { }
    public java.util.HashMap toMap() { return null; }
}
