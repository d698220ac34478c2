/*
 * BooleanCallback that unboxes its argument, throwing if it is not a Boolean, and otherwise
 * returns Unit.
 */
package com.alrivik.chat.input;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class IgnoreBooleanCallback implements BooleanCallback {

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
