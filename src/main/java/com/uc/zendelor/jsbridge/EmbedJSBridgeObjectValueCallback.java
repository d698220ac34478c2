/*
 * String ValueCallback that ignores every value it receives; its constructor also ignores the
 * bridge object it is given.
 */
package com.uc.zendelor.jsbridge;

import android.webkit.ValueCallback;

class EmbedJSBridgeObjectValueCallback  implements ValueCallback<String> {

    EmbedJSBridgeObjectValueCallback(EmbedJSBridgeObject obj) {
    }

    @Override
    public void onReceiveValue(String value) {

    }
}
