// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface IZendeLor {
    default android.graphics.Bitmap getSnapShot() { return null; }
    default android.view.View getView() { return null; }
    default void onAttachedToWebView() { }
    default void onDestroy() { }
    default void onDetachedFromWebView() { }
    default void onParamChanged(String[] a0, String[] a1) { }
    default void onSurfaceAvailable(android.view.Surface a0, int a1, int a2, android.webkit.ValueCallback<Integer> a3) { }
    default boolean onSurfaceDestroyed(android.view.Surface a0) { return false; }
    default void onSurfaceSizeChanged(android.view.Surface a0, int a1, int a2) { }
    default void onVisibilityChanged(int a0) { }
}
