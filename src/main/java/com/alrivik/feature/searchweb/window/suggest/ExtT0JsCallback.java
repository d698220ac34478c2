/*
 * ValueCallback for the result of an injected script evaluation: it logs the returned string with
 * the web view id it was created for.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.text.TextUtils;
import android.webkit.ValueCallback;

public final class ExtT0JsCallback implements ValueCallback {
    public final int webViewId;

    public ExtT0JsCallback(int webViewId) {
        this.webViewId = webViewId;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The cast expects the script result to be a String; any other type throws
        // ClassCastException.
        String str = (String) object;
        TextUtils.isEmpty(str);
        SgiLog.info("injectExtT0Js callback webViewId:" + this.webViewId + " value :" + str);
    }
}
