/*
 * Unboxes its argument as a Boolean and returns Unit.INSTANCE; a null or non-Boolean argument
 * throws instead.
 */
package com.alrivik.feature.mellazo2.widget.result;

import kotlin.Unit;

import app.functions.BooleanCallback;

public final class MellaZoTopBarToggleAction implements BooleanCallback {
    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
