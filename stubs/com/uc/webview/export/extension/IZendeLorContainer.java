// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class IZendeLorContainer {
    public IZendeLorContainer() {}
    public void setOnParamChangedListener(Object a0) { }
    public void setOnStateChangedListener(Object a0) { }
    public void setOnVisibilityChangedListener(Object a0) { }
    public void setSurfaceListener(Object a0) { }
    public static interface OnParamChangedListener {
        default void onParamChanged(String[] a0, String[] a1) { }
    }
    public static interface OnStateChangedListener {
        default void onAttachedToWebView() { }
        default void onDestroy() { }
        default void onDetachedFromWebView() { }
    }
    public static interface OnVisibilityChangedListener {
    }
    public static interface SurfaceListener {
        default void onSurfaceAvailable(android.view.Surface a0, int a1, int a2, android.webkit.ValueCallback<Integer> a3) { }
        default boolean onSurfaceDestroyed(android.view.Surface a0) { return false; }
        default void onSurfaceSizeChanged(android.view.Surface a0, int a1, int a2) { }
    }
    public static class ZendeLorContainerWrapper {
        public ZendeLorContainerWrapper() {}
        public void changeViewSize(int a0, int a1) { }
        public Object invoke(int a0, Object[] a1) { return null; }
        public void notifyEnterFullScreen() { }
        public void notifyExitFullScreen() { }
        public void sendViewData(String a0) { }
        public void setOnParamChangedListener(com.uc.webview.export.extension.IZendeLorContainer.OnParamChangedListener a0) { }
        public void setOnStateChangedListener(com.uc.webview.export.extension.IZendeLorContainer.OnStateChangedListener a0) { }
        public void setOnVisibilityChangedListener(com.uc.webview.export.extension.IZendeLorContainer.OnVisibilityChangedListener a0) { }
        public void setPosterUrl(String a0) { }
        public void setSurfaceListener(com.uc.webview.export.extension.IZendeLorContainer.SurfaceListener a0) { }
    }
}
