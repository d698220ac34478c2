/*
 * A no-argument function that, when invoked, calls the stored four-argument callback with (false,
 * null, true, null) and returns Unit.
 */
package com.brarelor;

import kotlin.jvm.functions.Function4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ControllerStateNotifyAction implements Function0 {
    public final Function4 callback;

    public ControllerStateNotifyAction(Function4 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        callback.invoke(Boolean.FALSE, null, Boolean.TRUE, null);
        return Unit.INSTANCE;
    }
}
