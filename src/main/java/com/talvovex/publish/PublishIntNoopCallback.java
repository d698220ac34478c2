package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

/**
 * Accepts an Integer and ignores it; a non-Integer still throws on the cast.
 */
public final class PublishIntNoopCallback implements BooleanCallback {
    @Override
    public final Object invoke(Object it) {
        ((Integer) it).intValue();
        return Unit.INSTANCE;
    }
}
