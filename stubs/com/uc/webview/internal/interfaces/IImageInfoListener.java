// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IImageInfoListener {
    default void onFocusImageUpdated(String a0) { }
    default void onImageAdded(String a0, String a1, int a2, int a3, int a4) { }
    default void onImageDeleted(String a0) { }
    default void onImageUpdated(String a0, int a1) { }
}
