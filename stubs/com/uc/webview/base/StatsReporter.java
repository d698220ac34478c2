// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class StatsReporter {
    public StatsReporter() {}
    public static Object getCounter(String a0) { return null; }
    public static com.uc.webview.base.StatsReporter instance() { return null; }
}
