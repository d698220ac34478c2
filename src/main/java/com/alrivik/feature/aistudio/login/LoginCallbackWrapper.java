/*
 * Turns an Integer result into a Boolean for the wrapped ValueCallback: exactly 1 gives true and
 * everything else gives false. Unboxing a null Integer throws before the callback runs.
 */
package com.alrivik.feature.aistudio.login;

import android.webkit.ValueCallback;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class LoginCallbackWrapper implements BooleanCallback<Integer, Unit> {

    public final ValueCallback callback;

    public LoginCallbackWrapper(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final Unit invoke(Integer obj) {
        int intValue = obj;
        int unused = ASLoginView.DEFAULT_VALUE;
        Boolean result = intValue == 1;
        this.callback.onReceiveValue(result);
        return Unit.INSTANCE;
    }
}
