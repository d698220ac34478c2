// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IStartupController {
    default void checkAuthorization(android.content.Context a0, String[] a1) { }
    default void checkCompatiable(String a0, String a1) { }
    default void initCoreEngine(android.content.Context a0) { }
    default void initCoreLauncherThread() { }
    default void initIcu() { }
    default void initWebViewProvider(android.content.Context a0) { }
    default Object invoke(int a0, Object[] a1) { return null; }
    default boolean loadCoreLibrary(android.content.Context a0, String a1) { return false; }
    default void onDexReady(android.content.Context a0) { }
    default void onSdkReady() { }
    default void preStartCoreEngine(android.content.Context a0) { }
    default void preloadCoreClass() { }
}
