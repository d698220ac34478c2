/*
 * Adapts a callback that expects the export WebResourceResponse to a source that delivers the aosp
 * one. onReceiveValue copies mime type, encoding, data, status code, reason phrase and headers
 * into a new export response and forwards it.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.WebResourceResponse;

public final class WebResourceResponseCallback implements ValueCallback {
    public final ValueCallback callback;

    public WebResourceResponseCallback(ValueCallback i) {
        callback = i;
    }

    @Override
    public final void onReceiveValue(Object arg0) {
        // The cast runs before the null check, so an argument of another type throws even when no
        // callback is wrapped.
        final WebResourceResponse webResponse = (WebResourceResponse) arg0;
        if (this.callback != null) {
            com.uc.webview.export.WebResourceResponse response = new com.uc.webview.export.WebResourceResponse(
                    webResponse.getMimeType(), webResponse.getEncoding(), webResponse.getData());
            response.setStatusCodeAndReasonPhrase(webResponse.getStatusCode(), webResponse.getReasonPhrase());
            response.setResponseHeaders(webResponse.getResponseHeaders());
            this.callback.onReceiveValue(response);
        }
    }
}
