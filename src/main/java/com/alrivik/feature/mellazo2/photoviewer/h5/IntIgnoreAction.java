/*
 * Callback that unboxes its argument as an Integer and returns Unit; a null or non-Integer
 * argument throws.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import app.functions.BooleanCallback;
import kotlin.Unit;

public final class IntIgnoreAction implements BooleanCallback {
    @Override // callback.BooleanCallback
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        return Unit.INSTANCE;
    }
}
