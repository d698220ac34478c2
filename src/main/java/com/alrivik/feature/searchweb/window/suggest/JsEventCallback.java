/*
 * ValueCallback for a dispatched JS event: it logs a millisecond timestamp, the web view id and
 * the returned string through SgiLog.log with its flag set to false.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.webkit.ValueCallback;

public final class JsEventCallback implements ValueCallback {
    public final int webViewId;

    public JsEventCallback(int webViewId) {
        this.webViewId = webViewId;
    }

    @Override
    public final void onReceiveValue(Object object) {
        String str = (String) object;
        SgiLog.log("time:" + System.currentTimeMillis() + " dispatchJSEvent callback webViewId:" + this.webViewId + " js:" + str, false);
    }
}
