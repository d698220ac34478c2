/*
 * Adapts a QR-code scan callback to a plain string callback: only the first result's text is
 * forwarded, and a null or empty array or a null first element yields null.
 */
package com.alrivik.feature.selsara.api;

import android.webkit.ValueCallback;

import qrcode.jsapi.QrCodeResult;

public final class ExportPathCallback implements ValueCallback<QrCodeResult[]> {
    public final ValueCallback<String> callback;

    public ExportPathCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(QrCodeResult[] results) {
        if (results != null && results.length != 0) {
            QrCodeResult result = results[0];
            if (result != null) {
                callback.onReceiveValue(result.text);
                return;
            }
        }
        callback.onReceiveValue(null);
    }
}
