// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface IMultiProcessStatus {
    default void onProcessGone(int a0, boolean a1, int a2) { }
    default void onProcessReady(int a0, int a1) { }
}
