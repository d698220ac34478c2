// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public class ICoreStatsHandler {
    public ICoreStatsHandler() {}
    public void stat(String a0, String a1, String a2, java.util.Map<String, String> a3) { }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile ICoreStatsHandler sInstance;
        public Instance() {}
        public static ICoreStatsHandler get() { return sInstance; }
        public static void set(ICoreStatsHandler instance) { sInstance = instance; }
    }
}
