// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class WpkUtils {
    public WpkUtils() {}
    public static void commitWpkRecord(String a0, java.util.Map a1, String a2, String a3) { }
    public static void setWpkCustomData(String a0, String a1, java.util.Map a2) { }
    public static boolean wpkShouldSample(String a0, String a1, double a2) { return false; }
    public static interface IStatsListener {
        /** Hears a stats event id and its fields just before the engine commits them. */
        void onBeforeWpkCommit(String evtId, java.util.Map data);
    }
}
