/*
 * Wraps the stored four-argument callback in a SuspendDialogStateAction and hands that to
 * runInMain on the shared SuspendHelper instance, then returns Unit.
 */
package com.brarelor;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import kotlin.jvm.functions.Function4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowSuspendDialogAction implements Function0 {
    public final Function4 callback;

    public ShowSuspendDialogAction(Function4 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        SuspendHelper instance = SuspendHelper.instance;
        SuspendDialogStateAction action = new SuspendDialogStateAction(callback);
        instance.runInMain(action);
        return Unit.INSTANCE;
    }
}
