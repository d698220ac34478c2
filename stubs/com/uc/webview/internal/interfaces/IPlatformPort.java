// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IPlatformPort {
    default Object invoke(int a0, Object[] a1) { return null; }
    default void onDestroy() { }
    default void onLowMemory() { }
    default void onOrientationChanged() { }
    default void onPause() { }
    default void onResume() { }
    default void onScreenLock() { }
    default void onScreenUnLock() { }
    default void onTrimMemory(int a0) { }
    default void onWindowSizeChanged() { }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile IPlatformPort sInstance;
        public Instance() {}
        public static IPlatformPort get() { return sInstance; }
        public static void set(IPlatformPort instance) { sInstance = instance; }
    }
}
