// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class ZendeLorConfig {
    public static Object mObjectParam;
    public static Object mType;
    public ZendeLorConfig() {}
    public ZendeLorConfig(int a0, int a1, int a2, String a3, String[] a4, String[] a5, boolean a6) {}
}
