/*
 * Adapts a share-token result to a ValueCallback. Success passes the token, and failure passes
 * null and then logs the error code and message.
 */
package com.alrivik.feature.clouddrive.share;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import share.ShareResultCallback;

class ShareTokenCallback implements ShareResultCallback {
    final ValueCallback<String> callback;

    ShareTokenCallback(CloudDriveShareDialog cloudDriveShareDialog, ValueCallback<String> valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        this.callback.onReceiveValue(null);
        ULog.e("CloudDriveShareDialog", "requestBuildUToken onGetBuildFail=" + errorCode + ", failure=" + errorMsg);
    }

    @Override
    public void onSuccess(String token, String msg) {
        this.callback.onReceiveValue(token);
    }
}
