// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IStatisticListener {
    /** A statistic the engine reports to the host: its key and values. */
    void notifyStatics(String key, Object[] values);
}
