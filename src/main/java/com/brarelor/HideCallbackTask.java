/*
 * Deferred task that calls the stored callback with false as its first argument, null as its
 * second and true as its third, then returns Unit.
 */
package com.brarelor;

import app.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideCallbackTask implements Function0 {
    public final Function3 callback;

    public HideCallbackTask(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Boolean confirmed = Boolean.FALSE;
        Boolean handled = Boolean.TRUE;
        callback.invoke(confirmed, null, handled);
        return Unit.INSTANCE;
    }
}
