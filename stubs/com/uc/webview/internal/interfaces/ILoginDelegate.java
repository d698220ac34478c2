// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public class ILoginDelegate {
    public ILoginDelegate() {}
    public void onAddLogin(java.util.HashMap a0) { }
    public void onGetLogins(java.util.HashMap a0, android.webkit.ValueCallback<java.util.Vector<java.util.HashMap<String, String>>> a1) { }
    public void onGetLogins(java.util.HashMap a0, org.chromium.android_webview.i3_2 a1) { }
    public void onRemoveLogin(java.util.HashMap a0) { }
    public void onUpdateLogin(java.util.HashMap a0) { }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile ILoginDelegate sInstance;
        public Instance() {}
        public static ILoginDelegate get() { return sInstance; }
        public static void set(ILoginDelegate instance) { sInstance = instance; }
    }
}
