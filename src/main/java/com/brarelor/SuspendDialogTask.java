/*
 * Deferred task that posts a PendingUploadCallbackTask wrapping the stored four-argument callback
 * to SuspendHelper instead of calling the callback itself, then returns Unit.
 */
package com.brarelor;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import kotlin.jvm.functions.Function4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SuspendDialogTask implements Function0 {
    public final Function4 callback;

    public SuspendDialogTask(Function4 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        SuspendHelper.INSTANCE.post(new PendingUploadCallbackTask(callback));
        return Unit.INSTANCE;
    }
}
