// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IGeolocationPermissions {
    default void allow(String a0) { }
    default void clear(String a0) { }
    default void clearAll() { }
    default void getAllowed(String a0, android.webkit.ValueCallback a1) { }
    default void getOrigins(android.webkit.ValueCallback a0) { }
}
