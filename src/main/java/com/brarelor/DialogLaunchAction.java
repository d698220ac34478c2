/*
 * Deferred action that hands a HideCallbackTask for the stored callback to SuspendHelper, so the
 * callback later receives false, null, true instead of being called here.
 */
package com.brarelor;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogLaunchAction implements Function0 {
    public final Function3 callback;

    public DialogLaunchAction(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        SuspendHelper.INSTANCE.post(new HideCallbackTask(callback));
        return Unit.INSTANCE;
    }
}
