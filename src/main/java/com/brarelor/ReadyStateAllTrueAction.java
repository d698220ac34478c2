/*
 * Invokes the stored three-argument callback with true for every non-null argument, (true, null,
 * true), and returns Unit.
 */
package com.brarelor;

import app.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReadyStateAllTrueAction implements Function0<Unit> {
    public final Function3 callback;

    public ReadyStateAllTrueAction(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        final int i = BrareLorMainViewControllerV2.defaultFlag;
        callback.invoke(Boolean.TRUE, null, Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
