/*
 * Casts each received value to JSONObject and forwards it to the wrapped callback. Any other type
 * throws ClassCastException.
 */
package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback2;

import org.json.JSONObject;

class JsonCallbackAdapter implements ValueCallback2 {
    final ValueCallback2 owner;

    JsonCallbackAdapter(ValueCallback2 valueCallback) {
        this.owner = valueCallback;
    }

    @Override
    public void onReceiveValue(Object obj) {
        this.owner.onReceiveValue((JSONObject) obj);
    }
}
