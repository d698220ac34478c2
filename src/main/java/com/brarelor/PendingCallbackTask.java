package com.brarelor;

import app.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reports the save dialog as still pending: neither confirmed (first argument) nor handled (third),
 * so the callback goes on showing it. The counterpart of ConfirmCallbackTask and HideCallbackTask.
 */
public final class PendingCallbackTask implements Function0 {
    public final Function3 callback;

    public PendingCallbackTask(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        callback.invoke(Boolean.FALSE, null, Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
