// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.media;

public interface MediaController {
    default android.view.View asView() { return null; }
    default android.view.View getExtendView(int a0, Object a1) { return null; }
    default android.view.View getExtendView(int a0, android.os.Bundle a1) { return null; }
    default android.view.View getSuperToolbar() { return null; }
    default void onMessage(String a0, long a1, long a2, Object a3) { }
    default void setMediaPlayerControl(Object a0) { }
    default void setMediaPlayerControl(com.uc.webview.export.media.MediaController.MediaPlayerControl a0) { }
    public static interface MediaPlayerControl {
        default Object execute(String a0, int a1, int a2, Object a3) { return null; }
        default void notify(String a0, long a1, long a2, Object a3) { }
        default void setSurface(android.view.Surface a0) { }
    }
}
