package com.brarelor;

import callbacks.AiModelSupport;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the callback with false, null, true and null.
 */
public final class SuspendDialogStateAction implements Function0 {
    public final AiModelSupport callback;

    public SuspendDialogStateAction(AiModelSupport callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewControllerV2.defaultFlag;
        callback.invoke(Boolean.FALSE, null, Boolean.TRUE, null);
        return Unit.INSTANCE;
    }
}
