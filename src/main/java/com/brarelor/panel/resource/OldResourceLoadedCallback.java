/*
 * Receives a Boolean result and passes it, together with the panel, to a new
 * OldResourceCompareTask handed to SuspendHelper's runInMain.
 */
package com.brarelor.panel.resource;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class OldResourceLoadedCallback implements BooleanCallback {
    public final OldResourcePanel panel;

    public OldResourceLoadedCallback(OldResourcePanel oldResourcePanel) {
        this.panel = oldResourcePanel;
    }

    @Override // callback.BooleanCallback
    public final Object invoke(Object value) {
        // The argument is cast to Boolean and unboxed, so a null or non-Boolean value throws here.
        boolean booleanValue = ((Boolean) value).booleanValue();
        int i = OldResourcePanel.DEFAULT_FLAGS;
        SuspendHelper.instance.runInMain(new OldResourceCompareTask(this.panel, booleanValue));
        return Unit.INSTANCE;
    }
}
