package com.brarelor;

import callbacks.TripleAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the callback with true, null and true.
 */
public final class ReadyStateAllTrueAction implements Function0 {
    public final TripleAction callback;

    public ReadyStateAllTrueAction(TripleAction callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewController.DEFAULT_MODE;
        callback.invoke(Boolean.TRUE, null, Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
