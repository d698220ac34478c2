/*
 * Deferred task that reports a positive outcome: it calls the stored three-argument callback with
 * true, null, true and returns Unit.
 */
package com.brarelor;

import app.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmCallbackTask implements Function0 {
    public final Function3 callback;

    public ConfirmCallbackTask(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Boolean confirmed = Boolean.TRUE;
        callback.invoke(confirmed, null, confirmed);
        return Unit.INSTANCE;
    }
}
