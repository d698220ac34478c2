/*
 * ValueCallback for the sgi info injection that reports only whether a value came back. It logs
 * "success" for a non-empty string and "value return empty" for null or empty, together with the
 * web view id.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.text.TextUtils;
import android.webkit.ValueCallback;

public final class SgiInfoCallback implements ValueCallback {
    public final int webViewId;

    public SgiInfoCallback(int webViewId) {
        this.webViewId = webViewId;
    }


    @Override
    public final void onReceiveValue(Object object) {
        String str = ((String) object);
        String status;
        if (TextUtils.isEmpty(str)) {
            status = "value return empty";
        } else {
            status = "success";
        }
        SgiLog.info("injectSgiInfo callback webViewId:" + this.webViewId + " value: " + status);
    }
}
