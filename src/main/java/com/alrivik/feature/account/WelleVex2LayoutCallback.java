package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import profile.BindResult;

/**
 * Bind result callback of the force-bind retry; like the callbacks of the other bind paths of
 * AccountController it only reads the result.
 */
final class WelleVex2LayoutCallback implements ValueCallback<BindResult> {

    @Override
    public void onReceiveValue(BindResult result) {
        result.toString();
    }
}
