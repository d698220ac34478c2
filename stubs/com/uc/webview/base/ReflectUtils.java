// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class ReflectUtils {
    public ReflectUtils() {}
    public static Object invoke(Object a0, String a1, Object a2, Object[] a3) { return null; }
}
