// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class Log {
    public Log() {}
    public static void d(String a0, String a1) { }
    public static Object e(String a0, String a1, Object a2) { return null; }
    public static void i(String a0, String a1) { }
    public static void rInfo(String a0, String a1) { }
    public static void rInfo(String a0, String a1, Exception a2) { }
    public static void w(String a0, String a1, Object a2) { }
    public static void w(String a0, String a1, Throwable a2) { }
}
