// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.media;

public interface Settings {
    default String get(String a0, String a1) { return null; }
    default boolean get(String a0, boolean a1) { return false; }
    default float get(String a0, float a1) { return 0f; }
    default int get(String a0, int a1) { return 0; }
}
