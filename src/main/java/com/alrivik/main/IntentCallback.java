/*
 * Adapts BooleanCallback to IntentHandler.handleCallbackValue. invoke casts its argument to
 * String, which throws ClassCastException for other non-null types, and always returns null.
 */
package com.alrivik.main;

import app.functions.BooleanCallback;

public final class IntentCallback implements BooleanCallback {

    public final IntentHandler intentHandler;

    public IntentCallback(IntentHandler intentHandler) {
        this.intentHandler = intentHandler;
    }

    @Override
    public final Object invoke(Object obj) {
        IntentHandler.handleCallbackValue(this.intentHandler, (String) obj);
        return null;
    }
}
