/*
 * Callback taking an Integer that only unboxes it and returns Unit; null input throws.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class PublishIntNoopCallback implements BooleanCallback<Integer, Unit> {
    @Override
    public final Unit invoke(Integer it) {
        it.intValue();
        return Unit.INSTANCE;
    }
}
