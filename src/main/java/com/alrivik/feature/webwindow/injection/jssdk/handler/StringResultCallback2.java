/*
 * Forwards a String from a ValueCallback2 to the stored ResultCallback as an OK result; an
 * exception thrown by onResult is swallowed.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.bririlin.kmp.base.utils.ValueCallback2;
import app.jssdk.ResultCallback;

class StringResultCallback2 implements ValueCallback2 {
    final ResultCallback callback;

    StringResultCallback2(JsSdkRequestParser jsSdkRequestParser, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object obj) {
        // A non-String value throws ClassCastException here, outside the try.
        String value = (String) obj;
        try {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, value));
        } catch (Exception unused) {
        }
    }
}
