/*
 * Adapts a ValueCallback to a Kotlin Function0: the function runs only when the delivered value is
 * Boolean true.
 */
package com.brarelor.utils;

import android.webkit.ValueCallback;

import kotlin.jvm.functions.Function0;

public final class BooleanCallbackRunner implements ValueCallback {
    public final Function0 callback;

    public BooleanCallbackRunner(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast and unboxing expect a Boolean; null throws NullPointerException and any other
        // type throws ClassCastException.
        boolean booleanValue = ((Boolean) value).booleanValue();
        Function0 function0 = this.callback;
        if (booleanValue) {
            function0.invoke();
        }
    }
}
