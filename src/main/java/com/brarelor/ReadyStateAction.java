package com.brarelor;

import callbacks.TripleAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the callback with false, null and true.
 */
public final class ReadyStateAction implements Function0 {
    public final TripleAction callback;

    public ReadyStateAction(TripleAction callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewController.DEFAULT_MODE;
        callback.invoke(Boolean.FALSE, null, Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
