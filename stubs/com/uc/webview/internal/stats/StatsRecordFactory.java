// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public interface StatsRecordFactory {
    default com.uc.webview.internal.stats.StatsRecord create(java.util.Map a0) { return null; }
}
