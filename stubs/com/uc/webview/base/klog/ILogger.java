// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.klog;

public class ILogger {
    public ILogger() {}
    public void d(String a0, String a1, Throwable a2) { }
    public void e(String a0, String a1, Throwable a2) { }
    public String getName() { return null; }
    public void i(String a0, String a1, Throwable a2) { }
    public void print(int a0, String a1, String a2) { }
    public void print(int a0, String a1, String a2, Throwable a3) { }
    public void w(String a0, String a1, Throwable a2) { }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile ILogger sInstance;
        public Instance() {}
        public static ILogger get() { return sInstance; }
        public static void set(ILogger instance) { sInstance = instance; }
    }
}
