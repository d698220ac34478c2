/*
 * Callback that, once a web view wrapper is ready, reports the hash code of the underlying
 * WebViewImpl's web container as the "id" field of an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.jssdk.ResultCallback;
import org.json.JSONException;
import org.json.JSONObject;
import share.ShareConfig2;

class WebViewIdCallback implements ShareConfig2 {
    final ResultCallback callback;

    WebViewIdCallback(JSApiBizHandler handler, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onWebViewReady(WebViewWrapper wrapper) {
        WebViewImpl webViewImpl = (WebViewImpl) wrapper.getBrowserWebView();
        JSONObject obj = new JSONObject();
        // When getBrowserWebView yields null no result is sent, so the page gets no answer; the
        // cast requires the browser web view to be a WebViewImpl.
        if (webViewImpl != null) {
            try {
                obj.put("id", webViewImpl.getWebContainer().hashCode());
            } catch (JSONException e) {
            }
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, obj);
            this.callback.onResult(result);
        }
    }
}
