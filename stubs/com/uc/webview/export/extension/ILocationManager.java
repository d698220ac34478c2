// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface ILocationManager {
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile ILocationManager sInstance;
        public Instance() {}
        public static ILocationManager get() { return sInstance; }
        public static void set(ILocationManager instance) { sInstance = instance; }
    }
}
