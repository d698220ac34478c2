// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.devtools;

public class DevTools {
    public DevTools() {}
    public void add(com.uc.webview.export.devtools.InfoSource a0) { }
    public Object invoke(int a0, Object[] a1) { return null; }
}
