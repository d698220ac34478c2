/*
 * Exposes observer, value-read and value-write methods to page JavaScript; each ignores its
 * arguments, and both String methods return null.
 */
package com.uc.devtools;

import com.uc.aosp.android.webkit.JavascriptInterface;

public class DevToolsJavascriptInterface extends DevToolsBase {

    @JavascriptInterface
    public void setObserver(String observer) {
    }

    @JavascriptInterface
    public String getValue(String key) {
        return null;
    }

    @JavascriptInterface
    public String setValue(String key, String oldValue, String newValue) {
        return null;
    }
}
