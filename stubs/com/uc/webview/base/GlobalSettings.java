// Stand-in for the embedded web engine SDK (not served by any registry): engine settings by number; the stand-in
// core sets none, so each reads as the caller's default.
package com.uc.webview.base;

public class GlobalSettings {
    public static int get(int key, int defaultValue) {
        return defaultValue;
    }
}
