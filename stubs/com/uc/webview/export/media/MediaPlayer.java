// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.media;

public interface MediaPlayer {
    default void execute(String a0, int a1, int a2, Float[] a3) { }
    default Object execute(String a0, int a1, int a2, Object a3) { return null; }
    default void execute(String a0, int a1, int a2, Object[] a3) { }
    default void execute(String a0, int a1, int a2, android.view.Surface a3) { }
    default Object execute(String a0, int a1, int a2, java.io.Serializable a3) { return null; }
    default void setListener(Object a0) { }
    default void setListener(com.uc.webview.export.media.MediaPlayerListener a0) { }
}
