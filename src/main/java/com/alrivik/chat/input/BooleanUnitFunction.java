/*
 * Callback that unboxes its Boolean argument, ignores the value and returns Kotlin's Unit, so
 * nothing happens.
 */
package com.alrivik.chat.input;

import kotlin.Unit;

import app.functions.BooleanCallback;

/**
 * 忽略传入的布尔值，什么也不做
 */
public final class BooleanUnitFunction implements BooleanCallback {
    @Override
    public final Object invoke(Object p0) {
        ((Boolean) p0).booleanValue();
        return Unit.INSTANCE;
    }
}
