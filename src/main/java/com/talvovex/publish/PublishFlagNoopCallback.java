/*
 * Same as the boolean no-op: it unboxes the Boolean, discards it and returns Unit, throwing on
 * null.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class PublishFlagNoopCallback implements BooleanCallback {
    @Override
    public final Object invoke(Object it) {
        boolean selected = ((Boolean) it).booleanValue();
        return Unit.INSTANCE;
    }
}
