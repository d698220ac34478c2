/*
 * Reports a file share result to the JS callback: OK with an empty payload on success, otherwise
 * UNKNOWN_ERROR carrying the share's message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.fileshare.FileShare;
import jssdk.JsCallback;

public final class SendFileResultCallback implements ValueCallback<FileShare.ShareResult> {
    public final JsCallback callback;

    public SendFileResultCallback(JsCallback jSSDKCallback) {
        this.callback = jSSDKCallback;
    }

    @Override
    public final void onReceiveValue(FileShare.ShareResult shareResult) {
        FileShare.ShareResult shareResult2 = shareResult;
        JsCallback jSSDKCallback = this.callback;
        if (jSSDKCallback != null) {
            // A null result counts as a failure and uses the fixed text "send file unknown
            // error.". A null callback drops the reply.
            if (shareResult2 == null || !shareResult2.success) {
                jSSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, shareResult2 != null ? shareResult2.message : "send file unknown error."));
            } else {
                jSSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }
    }
}
