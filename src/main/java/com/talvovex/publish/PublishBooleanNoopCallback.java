/*
 * Boolean callback that unboxes its argument, ignores it and returns Unit; a null argument throws.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class PublishBooleanNoopCallback implements BooleanCallback {
    @Override
    public final Object invoke(Object it) {
        boolean toggled = ((Boolean) it).booleanValue();
        return Unit.INSTANCE;
    }
}
