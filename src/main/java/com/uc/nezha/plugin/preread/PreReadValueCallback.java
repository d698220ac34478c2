/*
 * Receives string results of evaluated JavaScript for PreReadPlugin and starts from
 * PreReadPlugin.defaultMode as its mode.
 */
package com.uc.nezha.plugin.preread;

import android.webkit.ValueCallback;

class PreReadValueCallback implements ValueCallback<String> {

    PreReadPlugin outer;

    PreReadValueCallback(PreReadPlugin outer) {
    }

    @Override
    public void onReceiveValue(String s) {
        int preMode = PreReadPlugin.defaultMode;
        throw null;
    }
}
